/*
 * Lazily loaded singleton over mapbattle.csv. The first getInstance call parses each data row into
 * an entry keyed by id. Name and description strings are stored under their String hashCode, which
 * entries keep in place of the text.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.util.SparseArray;

import com.valvirio.guardiancross.lib.ui.CsvLoader;
import jp.co.bellatix.gl.Recyclable;

import java.util.ArrayList;

public class MapBattleTable implements Recyclable{
	private static MapBattleTable instance = null;
	private SparseArray<MapBattleEntry> entries = null;
	private SparseArray<String> names = null;
	private SparseArray<String> descriptions = null;
	
	private MapBattleTable() {
	    names = new SparseArray<String>();
	    descriptions = new SparseArray<String>();
		entries = new SparseArray<MapBattleEntry>();
		ArrayList<String[]> values = CsvLoader.loadCsv("mapbattle.csv");
		// Starts at 1 to skip the header row; rows with an empty column 27 are dropped.
		for (int i = 1; i < values.size(); i++) {
			String[] item = values.get(i);
			if (item[27].equals("")) continue;
			String name = item[1];
			String desc = item[26];
			names.put(name.hashCode(),name);
			descriptions.put(desc.hashCode(),desc);
	        entries.put(Integer.parseInt(item[0]), new MapBattleEntry(item,name.hashCode(), desc.hashCode()));
		}
		CsvLoader.releaseFile("mapbattle.csv");
	}	/// ctor

	public static MapBattleTable getInstance() {
		// The table is built once and then kept, because release does not clear it.
		if (instance == null) {
			instance = new MapBattleTable();
		}
		return instance;
	}	/// getInstance
	
	public MapBattleEntry getEntry(Integer id) {
		return entries.get(id);
	}
	
	@Override
	public void release() {
	}

    public String getDescription(int id) {
    	return descriptions.get(id);
    }
    
    public String getName(int id) {
    	return names.get(id);
    }
    
}
