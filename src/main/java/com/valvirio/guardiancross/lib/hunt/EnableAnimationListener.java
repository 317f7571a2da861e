/*
 * Re-enables the modal's close button and base image when an animation ends; HuntModalView
 * attaches it to its entrance animation set, so the close button stays disabled until that set
 * finishes.
 */
package com.valvirio.guardiancross.lib.hunt;

import android.view.animation.Animation;

class EnableAnimationListener implements Animation.AnimationListener{
	final HuntModalView hunt;

	EnableAnimationListener(HuntModalView d){
		hunt = d;
	}
	
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if(hunt.closeButton != null){
			hunt.closeButton.setEnabled(true);
		}
		if(hunt.baseImage != null){
			hunt.baseImage.setEnabled(true);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
