/*
 * After the card list slides down out of view, pins its layout to offscreenRect, because the
 * animation has fillAfter off and would otherwise snap back on screen.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.view.animation.Animation;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

class FrameResetListener implements Animation.AnimationListener
{
	final CardDeckView deckView;

	FrameResetListener(CardDeckView view)
	{
		deckView = view;
	}
	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		deckView.deckContainer.setLayoutParams(AndroidUtil.toLayoutParams(deckView.offscreenRect));
	}
}
