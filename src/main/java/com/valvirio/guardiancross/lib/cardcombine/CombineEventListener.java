/*
 * Handles completion of the "card_combine" effect: hides the blackout, takes the combined card and
 * the consumed materials from infoView, refreshes the base card image, resets the scene to state 0
 * and redraws the abilities.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.view.View;

import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;

import jp.co.fentevan.payment.EventScriptView;

class CombineEventListener implements OnCompleteListener {
	final CombineSceneView owner;
	
	CombineEventListener(CombineSceneView owner) {
		this.owner = owner;
	}
	
	public void onComplete(String name) {
		if (name != null && name.equals("card_combine")) {
			
			owner.blackout.setVisibility(View.GONE);
			
			if (owner.infoView != null) {
				
				owner.combineCard = owner.infoView.getAfterStatusCard();
				
			}
			
			if (owner.infoView != null) {
				
				owner.cardList = owner.infoView.getCombinedCards();
				owner.materialIds = owner.infoView.getCombinedMonsters();
				
			}
			
			owner.handler.post(new CombineSelectShowTask(this));
			
			if (owner.baseCard != null) {
				// Uses combineCard, which infoView has just replaced when it is present.
				owner.baseCard.setBitmap(owner.combineCard.smallImage(), false);
			}
			
			owner.setState(0);
			
			owner.showAbilities();
			
			// When paymentEnabled is set, the combine_card tutorial event is marked finished.
			if (owner.paymentEnabled) {
				EventScriptView evt = EventScriptView.getInstance();
				evt.finishTutorialEvent("combine_card");
			}
			
		}
	}

}
