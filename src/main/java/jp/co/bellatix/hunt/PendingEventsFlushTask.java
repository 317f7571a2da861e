/*
 * Under eventLock, delivers every queued touch event to the model in order, recycles each one,
 * then empties the queue.
 */
package jp.co.bellatix.hunt;

import android.view.MotionEvent;

class PendingEventsFlushTask implements Runnable {

	final HuntView surfaceView;

	PendingEventsFlushTask(HuntView surfaceView) {

		this.surfaceView = surfaceView;
	}

	/* (Non Javadoc)
	 * @see java.lang.Runnable#run() */
	public void run() {

		synchronized (surfaceView.eventLock) {
			for (MotionEvent evt : surfaceView.pendingEvents) {
				surfaceView.model.onTouchInput(evt);
				// Recycled as soon as the model has seen it, so the model must not keep the event.
				evt.recycle();
			}

			surfaceView.pendingEvents.clear();
		}
	}
}
