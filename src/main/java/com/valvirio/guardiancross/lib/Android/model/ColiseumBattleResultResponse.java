/*
 * Response carrying points, order, bonuses, win counts, chain data and rewards for a coliseum
 * battle; makeMap copies all of these values into a string-keyed map.
 */
package com.valvirio.guardiancross.lib.Android.model;

import com.valvirio.guardiancross.lib.Android.model.InvitedFriendResponseModel.GiftInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColiseumBattleResultResponse extends BaseResponseModel{
	public int point;
	public int order;
	public int next_order;
	public int complete_bonus;
	public int continue_win_bonus;
	public int win50_point;
	public int win_point;	
	public int continue_win;
	public float chain;
	public int total_win;
	public boolean in_chain;
	public int continue_win_number;
	public int rank;
	public int total;
	public int win;
	public List<GiftInfo> rewards;

	/**
	 * Builds a new HashMap on each call and boxes the primitive values; rewards goes in as null
	 * when it is unset, which HashMap accepts.
	 */
	public Map<String, Object> makeMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("complete_bonus", complete_bonus);
		map.put("continue_win_bonus", continue_win_bonus);
		map.put("next_order", next_order);
		map.put("order", order);
		map.put("point", point);
		map.put("win_point", win_point);
		// The key is win50_bonus, not the field name win50_point, so anything reading the map must
		// use this key.
		map.put("win50_bonus", win50_point);
		map.put("chain", chain);
		map.put("continue_win", continue_win);
		map.put("total_win", total_win);
		map.put("in_chain", in_chain);
		map.put("continue_win_number", continue_win_number);
		map.put("rank", rank);
		map.put("total", total);
		map.put("win", win);
		map.put("rewards", rewards);
		return map;
	}
}
