/*
 * Receives the material request result for CardMaterialView. On success it refreshes the list and
 * labels and shows the stat popup; failure does nothing.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.ResultListener;

class MaterialCallback implements ResultListener
{
	final CardMaterialView owner;
	
	MaterialCallback(CardMaterialView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(GameConnection sender)
	{
		// A ret of 0 counts as success; any other value changes nothing.
		if (0 == sender.response.ret)
		{
			owner.refreshMaterialListForDeck();
			owner.bindCardStatusLabels(owner.statusFrame);
			
			if (null != owner.savedStatus)
			{
				owner.showStatDifference(owner.cardStatus, owner.savedStatus);
				owner.savedStatus.dealloc();
			    owner.savedStatus = null;
		    }
		}
	}
	
	@Override
	public void onFailure(GameConnection sender)
	{
	}
}
