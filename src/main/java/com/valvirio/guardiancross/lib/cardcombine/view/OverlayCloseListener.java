/*
 * Forwards each tap on the overlay to the effect view, which either reports completion or advances
 * the effect one step.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

class OverlayCloseListener implements ButtonDelegate {
	final CombineOverlay owner;
	
	OverlayCloseListener(CombineOverlay owner) {
		this.owner = owner;
	}
	
	@Override
	public void onButtonClicked(View v) {
		if (owner.combineView != null) {
			owner.combineView.notifyIfFinished();
		}
	}
}
