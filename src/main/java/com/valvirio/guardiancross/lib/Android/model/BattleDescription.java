/*
 * Plain data holder for one battle's settings and enemy cards; it extends neither base request nor
 * base response.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

public class BattleDescription {
	public int battleID;
	public int battleMax;
	public String name;
	public int imageNum;
	public String bgm;
	public String label1;
	public String label2;
	public List<CardStatus> enemyArray;
	public boolean boss;
	public int weakIndex;
}
