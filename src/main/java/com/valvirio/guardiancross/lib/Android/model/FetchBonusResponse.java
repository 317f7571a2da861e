/*
 * Response that adds a count and an item string to the base response fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class FetchBonusResponse extends BaseResponseModel {

	public int count;
	
	public String item;
}
