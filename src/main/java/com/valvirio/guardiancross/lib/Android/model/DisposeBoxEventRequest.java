/*
 * Request that adds a request_oid string to the shared base request fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class DisposeBoxEventRequest extends BaseRequestModel {

	public DisposeBoxEventRequest(String api) {
        super(api);
    }

    public String request_oid;
	
}
