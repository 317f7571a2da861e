/*
 * Response giving point, total, win, rank, ticket, order and class_id, plus enemies as a list of
 * untyped lists.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

public class ColiseumJoinResponseModel extends BaseResponseModel {

    public int point;
    public int total;
    public int win;
    public int rank;
    public int ticket;
    public int order;
    public List<List<Object>> enemies;
    public int class_id;
    
}
