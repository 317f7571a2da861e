/*
 * Ends the deck's slide off screen by moving its layout to hiddenRect, since the animation does
 * not keep its end position, and enables the card list.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.view.animation.Animation;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

class DeckSlideInListener implements Animation.AnimationListener
{
	final CardDeckView deckView;

	DeckSlideInListener(CardDeckView view)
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
		deckView.deckView.setLayoutParams(AndroidUtil.toLayoutParams(deckView.hiddenRect));
		deckView.cardArrayView.setEnabled(true);
	}
}
