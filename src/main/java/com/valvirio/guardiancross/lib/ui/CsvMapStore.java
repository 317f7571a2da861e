/*
 * Keeps keyed CSV maps by file name; fetchMap takes the name as a char array and turns it back
 * into a String for the lookup.
 */
package com.valvirio.guardiancross.lib.ui;

import java.util.HashMap;

final class CsvMapStore
{
	HashMap<String, HashMap<String, String[]>> maps = new HashMap<String, HashMap<String, String[]>>();

	void storeMap(String key, HashMap<String, String[]> map)
	{
		maps.put(key, map);
	}

	HashMap<String, String[]> fetchMap(char[] key)
	{
		return maps.get(new String(key));
	}

	boolean containsMap(String key)
	{
		return maps.containsKey(key);
	}
}
