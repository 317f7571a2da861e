/*
 * Callback that receives a tap from a TouchButton, with its triggering event.
 */
package jp.co.bellatix.log;

import android.view.MotionEvent;

public interface OnTouchListener {
	
	public void onTap(TouchButton button, MotionEvent event);
}
