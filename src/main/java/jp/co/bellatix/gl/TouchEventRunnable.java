/*
 * Carries one touch event to the GL thread; the renderer is read only when it runs, so a released
 * view drops the event.
 */
package jp.co.bellatix.gl;

import android.view.MotionEvent;

class TouchEventRunnable implements Runnable {
	final BasicGLSurfaceView view;
	private final MotionEvent event;

	TouchEventRunnable(BasicGLSurfaceView view, MotionEvent event) {
		this.view = view;
		this.event = event;
	}

	@Override
	public void run() {
		if (view.renderer != null) {
			view.renderer.handleTouch(event);
		}
	}
}
