/*
 * Consumes every touch by returning true, so the attached view's own touch handling never runs.
 */
package com.valvirio.guardiancross.lib.invite;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {
	final MainView owner;

	TouchBlocker(MainView owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return true;
	}
}
