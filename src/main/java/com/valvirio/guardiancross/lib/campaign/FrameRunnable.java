/*
 * Timer task that advances the LoadingView by one frame per run.
 */
package com.valvirio.guardiancross.lib.campaign;

class FrameRunnable implements Runnable {

	final LoadingView loading;

	FrameRunnable(LoadingView view) {
		loading = view;
	}

	@Override
	public void run() {
		loading.advanceFrame();
	}

}
