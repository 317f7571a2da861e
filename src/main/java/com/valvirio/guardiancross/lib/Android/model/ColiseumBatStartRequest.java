/*
 * Request that adds an enemy_id string to the shared base request fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class ColiseumBatStartRequest extends BaseRequestModel {

    public ColiseumBatStartRequest(String api) {
        super(api);
    }

    public String enemy_id;

}
