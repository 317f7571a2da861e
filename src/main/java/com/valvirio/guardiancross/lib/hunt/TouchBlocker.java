/*
 * Touch listener that consumes every touch event, so the view's own onTouchEvent never runs.
 */
package com.valvirio.guardiancross.lib.hunt;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker
implements View.OnTouchListener
{
	final HuntView layout;
	TouchBlocker(HuntView layout) {
		this.layout = layout;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return true;
	}
}
