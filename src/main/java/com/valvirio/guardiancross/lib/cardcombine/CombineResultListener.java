/*
 * When the server reply has ret 0, deletes each consumed material card and drops the scene's
 * cardList. Any other ret, and any failure, leaves the list untouched.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.ResultListener;

class CombineResultListener implements ResultListener {
	final CombineSceneView owner;
	
	CombineResultListener(CombineSceneView owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(GameConnection connection) {
		if (connection.response.ret == 0) {
			
			if (owner.cardList != null) {
				
				for (CardStatus status : owner.cardList) {
					CardStatus.removeCard(status);
				}
				
				owner.cardList.clear();
				// With cardList set to null, a later successful reply skips the deletion.
				owner.cardList = null;
				
			}
			
		}
	}

	@Override
	public void onFailure(GameConnection connection) {
	}

}
