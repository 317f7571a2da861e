/*
 * Gives a sprite a repeating hop by forwarding each GLAnimation call to an inner translate
 * animation, which it swaps out whenever a repeat is reported. The constructor builds a one-second
 * still phase. Each rebuild then alternates between an upward hop and that still phase, and
 * rebuilding stops after fourteen repeat notifications.
 */
package jp.co.bellatix.quest.map;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.gl.TranslateAnimation2;

public class BounceEffect extends GLAnimation implements GLAnimationListener {
	private Rect bounds;
	/**
	 * Decides which phase the next rebuild creates; it flips after each rebuild, so the
	 * constructor's call builds the still phase.
	 */
	private boolean bounceUp = false;
	private GLAnimation animation = null;
	private int cycles = 0;

	BounceEffect(Rect bounds) {
		this.bounds = bounds;
		getRepeatFraction();
	}

	@Override
	public void applyTransformation(final Size viewSize, final ArrayList<FloatBuffer> matrixBuffers, final int matrixIndex) {
		if (this.animation != null) {
			this.animation.applyTransformation(viewSize, matrixBuffers, matrixIndex);
		}
	}

	@Override
	public void update(final long uptime) {
		if (this.animation != null) {
			this.animation.update(uptime);
		}
	}

	@Override
	public float getScaleFactor() {
		return this.animation != null ? this.animation.getScaleFactor() : -1;
	}

	@Override
	public PointF getTranslation(final GLSprite sprite) {
		return this.animation != null ? this.animation.getTranslation(sprite) : null;
	}

	@Override
	public PointF getScale() {
		return this.animation != null ? this.animation.getScale() : null;
	}

	@Override
	public void onStart(GLAnimation animation) {
	}

	@Override
	public void onRepeat(GLAnimation animation) {
		// Every notification is counted, but only the first fourteen (cycles 0 to 13) rebuild;
		// later ones leave the last inner animation running.
		if (cycles < 14) {
			getRepeatFraction();
		}
		cycles++;
	}

	@Override
	public void onEnd(GLAnimation animation) {
	}

	private void getRepeatFraction() {
		float delay;
		int distance;

		if (bounceUp) {
			// Start delay in milliseconds: a random remainder below 1000, plus one.
			delay = RootViewController.randomId() % 1000 + 1.0f;
			// A 50-pixel-high bounds gives a 10-pixel hop, negated below so the sprite moves up.
			distance = bounds.height() / 5;
			final TranslateAnimation2 translate = new TranslateAnimation2(
					0,
					0,
					0,
					distance * -1
			);
			translate.setRepeatMode(2);
			translate.setRepeatCount(1.0f);
			translate.setDuration(200L);
			translate.setInterpolator(new DecelerateInterpolator());
			// Adding the current wall-clock time turns the offset into an absolute timestamp.
			translate.setStartOffset((long) delay + System.currentTimeMillis());
			translate.setListener(this);
			this.animation = translate;
		} else {
			final TranslateAnimation2 translate = new TranslateAnimation2(
					0,
					0,
					0,
					0
			);
			translate.setDuration(1000L);
			translate.setInterpolator(new DecelerateInterpolator());
			translate.setStartOffset(0L);
			translate.setListener(this);
			this.animation = translate;
		}

		bounceUp = !bounceUp;
	}
}
