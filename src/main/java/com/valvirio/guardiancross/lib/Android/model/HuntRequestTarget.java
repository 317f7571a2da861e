/*
 * Request that adds area and rank integers to the base fields; HuntResultRequest builds on it.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class HuntRequestTarget extends BaseRequestModel {

	public HuntRequestTarget(String api) {
        super(api);
    }

	public int area;
	public int rank;
	
}
