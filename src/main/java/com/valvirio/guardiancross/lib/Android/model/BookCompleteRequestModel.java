/*
 * Request that sends a list of integer pages on top of the base request fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

public class BookCompleteRequestModel extends BaseRequestModel {

	public BookCompleteRequestModel(String api) {
        super(api);
    }

    public List<Integer> pages;

}
