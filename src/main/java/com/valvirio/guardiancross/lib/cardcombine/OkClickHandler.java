/*
 * Handles presses on the cost view's OK button. Presses are ignored while a combine is pending and
 * the tutorial waits on combine_select. Otherwise a press on okButton stores the selection when in
 * select mode and then reports onSelectionDone.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

import jp.co.fentevan.payment.EventScriptView;

class OkClickHandler implements ButtonDelegate {
	final CombineCostView owner;

	OkClickHandler(CombineCostView owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClicked(View view) {
		if (this.owner.pendingCombine) {
			String event = EventScriptView.getInstance().tutorialEvent;
			if (event != null) {
				if (event.equals("combine_select")) {
					// 合成カード選択待機中
					// 素材選択のボタンは無視
					return;
				}
			}
		}

		if (this.owner.okButton == view) {
			if (this.owner.selectMode) {
				CardStateManager.getInstance().setPrimaryCards(this.owner.cardArrayView.getSelectArray());
			}
			if (this.owner.selectDelegate != null) {
				this.owner.selectDelegate.onSelectionDone();
			}
		}
	}
}
