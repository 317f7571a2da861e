/*
 * Response describing one friend's profile, with current and previous class, rank and order;
 * makeMap exposes these values under different key names.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.HashMap;

public class FetchFriendResponseModel extends BaseResponseModel {

    public String friend_pid;

    public String name;

    public int area;

    public int status;

    public int level;

    public int figure;

    public int total;

    public int win;

    public int renown;

    public int min_level;

    public int current_class;

    public int previous_class;

    public int current_rank;

    public int previous_rank;

    public int current_order;

    public int previous_order;

	/**
	 * Returns a new map whose keys differ from several field names: total becomes battle_num,
	 * renown becomes sub_num, friend_pid becomes id and win becomes win_num, while the current_
	 * and previous_ fields map to class_id, rank_id and order and to their last_ forms.
	 */
	public HashMap<String, Object> makeMap() {
		HashMap<String, Object> map = new HashMap<String, Object>(16);
		map.put("name", name);
		map.put("figure", figure);
		map.put("level", level);
		map.put("battle_num", total);
		map.put("area", area);
		map.put("sub_num", renown);
		map.put("status", status);
		map.put("min_level", min_level);
		map.put("id", friend_pid);
		map.put("win_num", win);
		
		map.put("class_id", current_class);
		map.put("last_class_id", previous_class);
		map.put("last_rank_id", previous_rank);
		map.put("rank_id", current_rank);
		map.put("last_order", previous_order);
		map.put("order", current_order);

		return map;
	}
}
