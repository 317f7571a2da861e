/*
 * Request that adds an integer item_idx to the shared base request fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class FPRedeemItemRequest extends BaseRequestModel {

    public FPRedeemItemRequest(String api) {
        super(api);
    }

    public int item_idx;

}
