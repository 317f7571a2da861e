/*
 * Called when the selection screen finishes: re-reads the secondary cards into
 * TenseiView.selectedCards. It moves to state 2 when at least one card is picked, or to state 0
 * when the list is null or empty.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import com.valvirio.guardiancross.lib.cardcombine.CardStateManager;
import com.valvirio.guardiancross.lib.cardcombine.CombineSelectDelegate;

class TenseiSelectDelegate implements CombineSelectDelegate {
	final TenseiView owner;

	TenseiSelectDelegate(TenseiView owner) {
		this.owner = owner;
	}
	@Override
	public void onSelectionDone() {
		// 選択後の状態を取得
		owner.selectedCards = CardStateManager.getInstance().getSecondaryCards();

		if (owner.selectedCards != null && owner.selectedCards.size() > 0) { // カードが選択されている場合
			owner.setViewState(2);
		} else { // カードを選択していない場合は戻る
			owner.setViewState(0);
		}
	}
}
