/*
 * GL surface view that, on each check, either reports completion to its listener or queues one
 * more effect step on the renderer's event queue.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import android.content.Context;

import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;

import jp.co.bellatix.gl.BasicGLSurfaceView;
import jp.co.bellatix.gl.GLRenderer;

public class CombineEffectView extends BasicGLSurfaceView {
	private OnCompleteListener listener;
	
	public CombineEffectView(Context context, GLRenderer renderer, OnCompleteListener listener) {
		super(context, renderer);
		
		this.listener = listener;
	}
	
	public void notifyIfFinished() {
		GLRenderer r = getGLRenderer();
		
		if (r != null) {
			CombineEffectRenderer cer = (CombineEffectRenderer)r;
			// Once finished, the listener receives the RebornEffect class simple name; otherwise a
			// RendererStepTask is queued through queueEvent.
			if (cer.isEffectRunning()) {
				if (listener != null) {
					listener.onComplete(RebornEffect.class.getSimpleName());
				}
			} else {
				scheduleRendererStep();
			}
		}
		
	}
	
	public void scheduleRendererStep() {
		queueEvent(new RendererStepTask(this));
	}
	
}
