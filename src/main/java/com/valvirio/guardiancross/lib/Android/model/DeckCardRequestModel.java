/*
 * Request that adds a type, a monsters string list and a boxed, nullable power to the base fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

public class DeckCardRequestModel extends BaseRequestModel {

	public DeckCardRequestModel(String api) {
        super(api);
    }

    public int type;

	public List<String> monsters;

	public Integer power;

}
