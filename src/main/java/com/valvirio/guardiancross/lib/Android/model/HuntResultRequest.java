/*
 * Extends HuntRequestTarget, so area and rank come along with monsters, hp and coin_id; the boxed
 * coin and elapseTime fields can stay null.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

public class HuntResultRequest extends HuntRequestTarget {

	public HuntResultRequest(String api) {
        super(api);
    }

	public List<String> monsters;
	public int hp;

	public Integer coin;
	
	public String coin_id;
	
	public Long elapseTime;
	
}
