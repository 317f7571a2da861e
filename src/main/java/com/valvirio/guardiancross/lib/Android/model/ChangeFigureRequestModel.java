/*
 * Request that adds a figure string to the shared base request fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class ChangeFigureRequestModel extends BaseRequestModel {

    public ChangeFigureRequestModel(String api) {
        super(api);
    }

    public String figure;
}
