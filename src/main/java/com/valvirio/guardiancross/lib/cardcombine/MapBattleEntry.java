/*
 * One row of the map battle table, parsed from CSV text fields. It holds the id, type, level,
 * ratio and offset from fixed columns, up to ten item id and count pairs, an enabled flag, and the
 * hashes of its name and description.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import java.util.ArrayList;

import jp.co.bellatix.gl.Recyclable;

public class MapBattleEntry implements Recyclable{
	public ArrayList<MapBattleItem> items = new ArrayList<MapBattleItem>();
    public int id;
    public int nameHash;
    public int type;
    public int level;
    public float ratio;
    public float offset;
    public int descHash;
    public boolean enabled;
    
    public MapBattleEntry(String[] value, int nameHash, int descHash) {
        this.id = Integer.parseInt(new String(value[0]));
        this.nameHash = nameHash;
        this.type = Integer.parseInt(new String(value[2]));
        this.level = Integer.parseInt(new String(value[3]));
        this.ratio = Float.parseFloat(new String(value[4]));
        this.offset = Float.parseFloat(new String(value[5]));
        parseItems(value);
        this.descHash = descHash;
        // Column 27 above zero means enabled; a non-numeric value throws NumberFormatException.
        this.enabled = Integer.parseInt(new String(value[27])) > 0;
    }	/// ctor.

    private void parseItems(String[] value) {
    	int length = value.length;
        // Pair i needs more than 7 + 2i columns, so the fourth pair (columns 12 and 13) needs at
        // least 14. Reading stops at the first id of 0 or less.
        for (int i = 0; i < 10 && length > (7 + i * 2); i++) {
            int index = Integer.parseInt(value[6 + i * 2]);
            int count = Integer.parseInt(value[7 + i * 2]);
            if (index > 0) {
                MapBattleItem item = new MapBattleItem(this, index, count);
                items.add(item);
            }
            else break;
        }
    }	/// parseItems

	@Override
	public void release() {
	}	/// release
	
}
