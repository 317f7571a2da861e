/*
 * When an animation ends, this listener empties the HuntView background layer and then posts a
 * PostAnimationTask to the handler.
 */
package com.valvirio.guardiancross.lib.hunt;

import android.os.Handler;
import android.view.animation.Animation;

class AnimationEndListener
implements Animation.AnimationListener
{
	final HuntView layout;
	private final Handler handler;
	
	AnimationEndListener(HuntView layout, Handler handler) {
		this.layout = layout;
		this.handler = handler;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{
		layout.backgroundLayer.removeAllViews();
		// Posting defers the map button rebuild to a later turn of the handler's queue, after this
		// callback has returned.
		handler.post(new PostAnimationTask(this));
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {}
	
	@Override
	public void onAnimationStart(Animation animation) {}
}
