/*
 * Request that adds a stone_id, a target string, an ability list and an int power to the base
 * fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

public class CombineStoneRequestModel extends BaseRequestModel {

    public CombineStoneRequestModel(String api) {
        super(api);
    }

    public int stone_id;

    public String target;

    public List<Integer> ability;

    public int power;
}
