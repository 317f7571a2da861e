package com.valvirio.guardiancross.lib.invite;

import com.valvirio.guardiancross.lib.ui.ScrollFrame;
import com.valvirio.guardiancross.lib.ui.ScrollListener;

/**
 * Only onScrolled does anything: each scroll callback passes the frame to updateArrows. The other
 * events are ignored.
 */
class ShopListener implements ScrollListener {
	final PresentBoxView owner;

	ShopListener(PresentBoxView owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollStarted(ScrollFrame scroll) {
	}

	@Override
	public void onFlingStarted(ScrollFrame scroll, boolean fromTouch) {

	}

	@Override
	public void onScrolled(ScrollFrame scroll) {
		owner.updateArrows(scroll);
	}

	@Override
	public void onScrollEnded(ScrollFrame scroll) {

	}
}
