/*
 * Response for coliseum status: the current coliseum_id, point, rank and order, a matched flag,
 * the long time fields, a price, rule HTML, a group_id and the list of coliseums.
 */
package com.valvirio.guardiancross.lib.Android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ColiseumStatusResponseModel extends BaseResponseModel {

    public int coliseum_id;
    
    public int point;
    
    public int rank;
    
    public int order;
    
    public boolean matched;
    
    public List<ColiseumsInfo> coliseums;
    
    
    public long chain_time;
    
    public long rest_keepout;
    
    public long close_time;
    
    public long open_time;

    public int price;

    public String rule_html;

    public int group_id;

    public class ColiseumsInfo implements Serializable {

        public int csm_id;
        
        public String name;
        
        public int class_id;

        public String reward_url;
        
        /**
         * Gson fills this field from the JSON key people.
         */
        @SerializedName("people")
        public int join_num;

        /**
         * Condition values stay untyped Objects, so callers have to cast each value they read.
         */
        public Map<String, Object> condition;
    }

    
}
