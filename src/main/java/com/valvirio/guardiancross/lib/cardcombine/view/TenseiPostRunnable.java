/*
 * Runs on TenseiView's handler after the rebirth effect ends. It hides the overlay and rebuilds
 * the TenseiConfirmView that startTensei released, with the same select delegate.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

class TenseiPostRunnable implements Runnable {
	final TenseiSceneListener sceneListener;
	
	TenseiPostRunnable(TenseiSceneListener sceneListener) {
		this.sceneListener = sceneListener;
	}

	@Override
	public void run() {
		if (sceneListener.owner.loadingView != null) {
			sceneListener.owner.loadingView.hideCombine();
		}
		if (sceneListener.owner.combineView == null) {
			sceneListener.owner.combineView = new TenseiConfirmView(sceneListener.owner.getContext(), sceneListener.owner.baseCard);
			sceneListener.owner.combineView
			.setCardCombineSelectViewDelegate(sceneListener.owner.selectDelegate);
			sceneListener.owner.combineView.logOnCreate();
			// Index 0 makes the rebuilt screen the first child; the null check stops a second run
			// from adding another.
			sceneListener.owner.addView(sceneListener.owner.combineView, 0);
		}
	}
}
