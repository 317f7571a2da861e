/*
 * Orders WorldBossBuff entries by ascending id; compare casts both raw arguments, so any other
 * element type throws ClassCastException.
 */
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
	
	public int compare(Object first, Object second)
	{
		return compareId((HuntViewResponseModel.WorldBossBuff)first, (HuntViewResponseModel.WorldBossBuff)second);
	}
	
	public int compareId(HuntViewResponseModel.WorldBossBuff buff, HuntViewResponseModel.WorldBossBuff otherBuff)
	{
		// Negative when the first id is smaller; ids 3 and 7 give -4, so 3 sorts first.
		return buff.id - otherBuff.id;
	}
}
