/*
 * Listener for one character slot of the script view; only the end callback acts.
 */
package jp.co.fentevan.payment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * Hides the character at the given position once its $BSOUT animation has finished.
 */
class CharacterFadeOutListener implements AnimationListener {
	final EventScriptView outer;
	private final int position;

	CharacterFadeOutListener(EventScriptView outer, int position) {
		this.outer = outer;
		this.position = position;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// An empty slot is skipped; position must be a valid index of characterViews, or this
		// throws.
		if (outer.characterViews[position] != null) {
			// INVISIBLE, not GONE, so the character keeps its place in the layout.
			outer.characterViews[position].setVisibility(View.INVISIBLE);
		}
	}
}
