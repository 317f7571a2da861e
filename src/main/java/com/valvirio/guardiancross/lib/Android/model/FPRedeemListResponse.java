/*
 * Response listing redeem items, each with an id, text, point, item string, card and card_level.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.io.Serializable;
import java.util.List;

public class FPRedeemListResponse extends BaseResponseModel {

	public List<RedeemItem> list;

	public class RedeemItem implements Serializable{

        public int id;
		public String text;
		public int point;
		public String item;
		public int card;
		public int card_level;
	}
}
