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
	
	public int compare(Object object, Object object1)
	{
		return compareEndTime((HuntViewResponseModel.WorldBossMonster)object, (HuntViewResponseModel.WorldBossMonster)object1);
	}
	
	public int compareEndTime(HuntViewResponseModel.WorldBossMonster worldbossmonster, HuntViewResponseModel.WorldBossMonster worldbossmonster1)
	{
		// Sorts ascending by end. Both values must parse as decimal ints, or NumberFormatException
		// is thrown.
		return (Integer.parseInt(worldbossmonster.end)) - (Integer.parseInt(worldbossmonster1.end));
	}
}
