package com.valvirio.guardiancross.lib.invite;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the map's black fade layer once its fade-out (state 5) ends.
 */
class MapAnimationEndListener implements Animation.AnimationListener {
	final MainMapView owner;

	MapAnimationEndListener(MainMapView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The fade has no fill-after, so the layer would show again at full alpha if left visible.
		if (this.owner.fadeLayer != null) {
			this.owner.fadeLayer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
