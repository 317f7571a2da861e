/*
 * Closes a CardStatusView when its own back button is clicked: detaches it from its parent,
 * notifies its remove listener, then notifies its close listener.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.view.View;
import android.view.ViewGroup;

import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

/**
 * CardStatusViewの画面戻るボタンを管理するクラス
 */
class BackButtonListener implements ButtonDelegate {
	final CardStatusView view;

	BackButtonListener(CardStatusView view) {
		super();
		this.view = view;
	}

	@Override
	public void onButtonClicked(View target) {
		if (this.view.backButton == target) {
			ViewGroup vg = (ViewGroup)view.getParent();
			if ( vg != null) {
				vg.removeView( this.view );
				if (view.removeListener != null) {
					view.removeListener.onRemoved();
				}
			}
			// The close listener fires even when the view had no parent, unlike the remove
			// listener.
			if (view.cardStatusCloseListener != null) {
				view.cardStatusCloseListener.onUpdate();
			}
		}
	}
}
