/*
 * Receives card array callbacks for a CombineCostView and works directly on its package-private
 * fields. In multiple-select mode a tap only refreshes the cost and may end the combine_select
 * tutorial step. In single mode a tap commits the selection and fires the owner's OK handler.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.bellatix.log.GlUtils;

class CardArrayAdapter implements CardViewDelegate {
	final CombineCostView owner;

	CardArrayAdapter(CombineCostView owner) {
		this.owner = owner;
	}

	@Override
	public void onAttached(CardArrayView view) {
	}

	@Override
	public void onCardSelected(CardArrayView view, CardStatus card) {
		GlUtils.logInfo("COMBINE", "選択したよ " + card.toString());
		if (this.owner.selectMode) {
			this.owner.updateCostDisplay();
			if (EventScriptView.getInstance().tutorialMode
					&& view.getSelectArray().size() == 3) {
				// 素材選択終わった
				// チュートリアル終了待ちだったら
				EventScriptView.getInstance().inputBlocked = false;
				EventScriptView.getInstance().finishTutorialEvent("combine_select");
			}
		} else {
			// Single mode acts as if OK were pressed: passing okButton matches OkClickHandler's
			// identity check, and because selectMode is false it only calls onSelectionDone,
			// unless its tutorial check returns first.
			CardStateManager.getInstance().setPrimaryCards(view.getSelectArray());
			this.owner.clickListener.onButtonClicked(this.owner.okButton);
		}
	}

	@Override
	public void onActivated(CardArrayView view) {
	}

	@Override
	public void onDeactivated(CardArrayView view) {
	}

	@Override
	public void onClose() {
		if (this.owner.combineCard != null) {
			this.owner.cardArrayView.setCard(this.owner.combineCard, true);
		}
	}
}
