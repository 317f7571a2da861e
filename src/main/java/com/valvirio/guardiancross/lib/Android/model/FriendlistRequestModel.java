/*
 * Request that adds an integer status to the shared base request fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class FriendlistRequestModel extends BaseRequestModel{

    public FriendlistRequestModel(String api) {
        super(api);
    }

    public int status;
    
}
