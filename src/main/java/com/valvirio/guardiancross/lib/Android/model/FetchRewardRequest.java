/*
 * Request that adds a reward_key string to the shared base request fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class FetchRewardRequest extends BaseRequestModel {

    public FetchRewardRequest(String api) {
        super(api);
    }

    public String reward_key;

}
