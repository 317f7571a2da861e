/*
 * Runs from the view's event queue and advances its CombineEffectRenderer by one step.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

class RendererStepTask implements Runnable {
	final CombineEffectView view;
	
	RendererStepTask(CombineEffectView w) {
		view = w;
	}
	
	public void run() {
		CombineEffectRenderer cer = (CombineEffectRenderer)view.getGLRenderer();
		cer.stepEffect();
	}
}
