/*
 * Routes TenseiView button presses by comparing the pressed view with the owner's back, single, OK
 * and card buttons. In state 1, back returns to state 2 or 0 depending on whether a card was
 * picked. In any other state it resets the shared selection and pushes a CardListView for the base
 * card. The other buttons open selection (state 1) or start the rebirth through confirmCombine.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import android.view.View;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.cardcombine.CardListView;
import com.valvirio.guardiancross.lib.cardcombine.CardStateManager;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;

class TenseiClickListener implements ButtonDelegate {
	final TenseiView owner;

	TenseiClickListener(TenseiView owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClicked(View v) {
		if (owner.backButton == v) {
			switch (owner.viewState) {
			// The selection screen writes picks into CardStateManager, so they are re-read before
			// choosing the state to return to.
			case 1: // 合成カード選択画面に遷移している場合
				// 選択後の状態を取得
				owner.selectedCards = CardStateManager.getInstance()
						.getSecondaryCards();
				if (owner.selectedCards != null && owner.selectedCards.size() > 0) { // 合成カードが選択されている場合
																		// 状態2に遷移
					owner.setViewState(2);
				} else { // カードを選択していない場合は 状態0に遷移
					owner.setViewState(0);
				}
				break;
			default: { // カード一覧画面に遷移
				CardStateManager cardStateManager = CardStateManager
						.getInstance();
				// The shared selection is emptied and the base card made current before the list
				// view is pushed, so the list opens on this card with nothing picked.
				cardStateManager.setSecondaryCards(new ArrayList<CardStatus>());
				cardStateManager.selectState("list");
				cardStateManager.setCurrentCard(owner.baseCard);
				CardListView cardListView = new CardListView(
						RootViewController.getAppContext());
				RootViewController.getInstance().addItemAnimated(cardListView, true);
				break;
			}
			}
		} else if (owner.singleButton == v) { 						// カード選択ボタンをクリックした場合
			owner.setViewState(1);
		} else if (owner.okButton == v) { 			// 合成OKボタンをクリックした場合
			if (owner.selectedCards != null && owner.selectedCards.size() > 0) {
				if (owner.selectedCards != null
						&& owner.selectedCards.size() > 0) {
					// The button stays disabled until TenseiView.refreshCost finds a pick and
					// enough money.
					owner.okButton.setEnabled(false);
					owner.confirmCombine();
				}
			}
		} else if (v == owner.cardButton) {
			if (owner.combineView != null) {
				if (owner.selectedCards != null) {
					// refreshCombineCard only makes cardButton visible when selectedCards has an
					// entry, so get(0) has a card to return.
					CardStatus card = owner.selectedCards.get(0);
					owner.combineView.setCombineCard(card);
				}
				owner.setViewState(1);
			}
		}
	}
}
