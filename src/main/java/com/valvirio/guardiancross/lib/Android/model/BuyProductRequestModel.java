/*
 * Request that adds a string id to the shared base request fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class BuyProductRequestModel extends BaseRequestModel {

    public BuyProductRequestModel(String api) {
        super(api);
    }

    public String id;
    
}
