/*
 * Request that adds a friend_pid string to the shared base request fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class FetchFriendRequest extends BaseRequestModel {

    public FetchFriendRequest(String api) {
        super(api);
    }

    public String friend_pid;
}
