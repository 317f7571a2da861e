/*
 * Forwards picks from TenseiConfirmView's CardArrayView. The pick is copied into
 * CardStateManager's secondary cards and then handled as a press of the confirm view's OK button.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.cardcombine.CardArrayView;
import com.valvirio.guardiancross.lib.cardcombine.CardStateManager;
import com.valvirio.guardiancross.lib.cardcombine.CardViewDelegate;

import jp.co.bellatix.log.GlUtils;

class TenseiCardSelectListener implements CardViewDelegate {

	final TenseiConfirmView owner;
	TenseiCardSelectListener(TenseiConfirmView owner) {
		this.owner = owner;
	}
	@Override
	public void onAttached(CardArrayView cardArrayView) {
	}
	@Override
	public void onActivated(CardArrayView cardArrayView) {
	}
	@Override
	public void onDeactivated(CardArrayView cardArrayView) {
	}
	@Override
	public void onCardSelected(CardArrayView cardArrayView,
			CardStatus targetCard) {
		// 選択完了
		GlUtils.logInfo("COMBINE", "選択したよ " + targetCard.toString());
		CardStateManager cardStateManager = CardStateManager.getInstance();
		cardStateManager.setSecondaryCards(cardArrayView.getSelectArray());
		// Pressing through the OK listener reuses its selectDelegate check, so nothing further
		// happens while no delegate is set.
		owner.okClickListener.onButtonClicked(owner.okButton);
	}
	@Override
	public void onClose() {
		if (owner.combineCard != null) {
			// On close, a card given through setCombineCard is put back into the array view; with
			// none set the view is left unchanged.
			owner.cardArrayView.setCard(owner.combineCard, true);
		}
	}
}
