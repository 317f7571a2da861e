/*
 * One item id and count pair from a map battle entry, linked back to its entry.
 */
package com.valvirio.guardiancross.lib.cardcombine;

public class MapBattleItem {
	final MapBattleEntry owner;
    public int itemId;
    public int count;

    public MapBattleItem(MapBattleEntry owner, int id, int count) {
    	this.owner = owner;
        this.itemId = id;
        this.count = count;
    }
}
