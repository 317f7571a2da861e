/*
 * Orders WorldBossMonster entries by ascending end value, which is stored as a string and parsed
 * as an int on every comparison; compare casts both raw arguments.
 */
package com.valvirio.guardiancross.lib.ability;

import com.valvirio.guardiancross.lib.Android.model.HuntViewResponseModel;

import java.util.Comparator;

class WorldBossMonsterEndComparator implements Comparator
{
	final GameDataManager owner;
	
	WorldBossMonsterEndComparator(GameDataManager owner)
	{
		this.owner = owner;
	}
	
	public int compare(Object first, Object second)
	{
		return compareEndTime((HuntViewResponseModel.WorldBossMonster)first, (HuntViewResponseModel.WorldBossMonster)second);
	}
	
	public int compareEndTime(HuntViewResponseModel.WorldBossMonster monster, HuntViewResponseModel.WorldBossMonster otherMonster)
	{
		// End values "10" and "25" give -15, so the monster ending at 10 sorts first; a null or
		// non-numeric end throws NumberFormatException.
		return (Integer.parseInt(monster.end)) - (Integer.parseInt(otherMonster.end));
	}
}
