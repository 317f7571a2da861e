/*
 * Request that adds an integer boss_id to the shared base request fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class HuntWorldBossRequestModel extends BaseRequestModel {

    public HuntWorldBossRequestModel(String api) {
        super(api);
    }

    public int boss_id;
    
}
