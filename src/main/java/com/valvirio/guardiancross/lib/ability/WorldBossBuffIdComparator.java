package com.valvirio.guardiancross.lib.ability;

import com.valvirio.guardiancross.lib.Android.model.HuntViewResponseModel;

import java.util.Comparator;

class WorldBossBuffIdComparator implements Comparator
{
	final GameDataManager owner;
	
	WorldBossBuffIdComparator(GameDataManager owner)
	{
		this.owner = owner;
	}
	
	public int compare(Object object, Object object1)
	{
		return compareId((HuntViewResponseModel.WorldBossBuff)object, (HuntViewResponseModel.WorldBossBuff)object1);
	}
	
	public int compareId(HuntViewResponseModel.WorldBossBuff worldbossbuff, HuntViewResponseModel.WorldBossBuff worldbossbuff1)
	{
		// Sorts buffs ascending by id, using the difference of the two ids.
		return worldbossbuff.id - worldbossbuff1.id;
	}
}
