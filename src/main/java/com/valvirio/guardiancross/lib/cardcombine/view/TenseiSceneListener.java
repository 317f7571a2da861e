/*
 * Reacts only to the overlay completion key equal to RebornEffect's simple class name. It posts
 * TenseiPostRunnable, which runs after this method returns. It then resets CardStateManager to
 * "tensei" with no secondary cards, returns TenseiView to state 0 and calls startCombine.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.cardcombine.CardStateManager;
import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;

import java.util.ArrayList;

class TenseiSceneListener implements OnCompleteListener {
	final TenseiView owner;

	TenseiSceneListener(TenseiView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onComplete(String key) {
		if (key != null && key.equals(RebornEffect.class.getSimpleName())) {
			// カードコンバイン演出終了
			owner.handler.post(new TenseiPostRunnable(this));

			// 状態を初期状態に戻す
			CardStateManager cardStateManager = CardStateManager.getInstance();
			cardStateManager.selectState("tensei");
			cardStateManager.setSecondaryCards(new ArrayList<CardStatus>());

			owner.setViewState(0);
			owner.startCombine();
		}
	}

}
