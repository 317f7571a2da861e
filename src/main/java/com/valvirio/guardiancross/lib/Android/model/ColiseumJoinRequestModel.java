/*
 * Request that adds an integer coliseum_id to the shared base request fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class ColiseumJoinRequestModel extends BaseRequestModel {
    
	public ColiseumJoinRequestModel(String api) {
        super(api);
    }

    public int coliseum_id;
    
}
