/*
 * A view that hands each touch event to HuntView.enqueueTouch and always reports the event
 * consumed, so views beneath it receive no touches. release holds nothing to free.
 */
package jp.co.bellatix.hunt;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import jp.co.bellatix.gl.Recyclable;

final class OverlayTouchView extends View implements Recyclable {

	final HuntView surfaceView;

		public OverlayTouchView(HuntView surfaceView, Context context) {

			super(context);
			this.surfaceView = surfaceView;
		}

		/* (Non Javadoc)
		 * @see android.view.View#onTouchEvent(android.view.MotionEvent) */
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			surfaceView.enqueueTouch(event);
			return true;
		}

		/* (Non Javadoc)
		 * @see jp.co.bellatix.gl.Recyclable#release() */
		public void release() {
		}
	}
