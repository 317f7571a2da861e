/*
 * Response carrying a list of CardStatus cards.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

public class HuntResultRespone extends BaseResponseModel {

	public List<CardStatus> cards;
	
}
