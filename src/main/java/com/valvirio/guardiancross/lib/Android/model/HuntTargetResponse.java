/*
 * Response holding hunt targets: present is read from the JSON key result and target from target,
 * and each entry gives a position, a size, an area_seq, an is_giant value and a list of card
 * entries.
 */
package com.valvirio.guardiancross.lib.Android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HuntTargetResponse extends BaseResponseModel {

    public class CardIDForHunt implements Serializable {

        public String oid;

        public int id;

        public int hp;

        public int tb;

        public int db;
        
        public int last_hp;
    }
    /**
     * Inherits every HuntTarget field and adds a list of Long seeds.
     */
    public class HuntTargetWorldBoss extends HuntTarget {

        public List<Long> seeds;

    }
    
    public class HuntTarget implements Serializable {

        public int x;
        
        public int y;
        
        public int h;
        
        public int w;
        
        public int area_seq;
        
        public int is_giant;
        
        public List<CardIDForHunt> id_list;
    }

    @SerializedName("result")
    public HuntTarget present;

    public List<HuntTarget> target;
}
