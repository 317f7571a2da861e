/*
 * Turns a press of the confirm view's OK button into onSelectionDone; other views or a missing
 * delegate are ignored.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

class TenseiOkClickListener implements ButtonDelegate {
	final TenseiConfirmView owner;
	
	TenseiOkClickListener(TenseiConfirmView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onButtonClicked(View v) {
		if (owner.okButton == v && owner.selectDelegate != null) {
			owner.selectDelegate.onSelectionDone();
		}
	}
}
