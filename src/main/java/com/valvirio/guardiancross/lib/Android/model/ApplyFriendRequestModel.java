/*
 * Request that carries a friend_pid with a title and content string, on top of the base request
 * fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class ApplyFriendRequestModel extends BaseRequestModel {

    public ApplyFriendRequestModel(String api) {
        super(api);
    }

    public String content;

    public String title;

    public String friend_pid;

}
