/*
 * Builds a white flash over the whole view and several battle and start images, all on layer 4
 * inside a container on layer 8. It then animates them in steps chosen by a caller-supplied
 * counter. Step 0 moves the children to layer 0 and fades out the flash and the two single images.
 * Step 1 slides the paired copies in opposite directions while they fade. Step 2 reports
 * completion. play() disposes, releases and nulls every child. release() calls play() first, so
 * any step run afterwards sees null fields.
 */
package com.valvirio.guardiancross.lib.battle;

import android.graphics.Color;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class BattleStartEffectView extends GLView {

	private static final String TAG = BattleStartEffectView.class.getSimpleName();
	private GLView battleImage1a;
	private GLView battleImage1b;
	private GLView battleImage2;
	private GLView startImage1a;
	private GLView startImage1b;
	private GLView startImage2;
	private GLView flashView;

	public BattleStartEffectView(final LayoutBuilder builder, final Rect rect) {
		// The bounds start at the origin and run to rect.right and rect.bottom, so the rect's left
		// and top offsets become part of the width and height.
		super(new Rect(0, 0, rect.right, rect.bottom));

		{
			// If the solid bitmap cannot be created, the stack trace is printed and flashView
			// stays null, while the image views below are still built.
			try {
				this.flashView = new GLView(GlUtils.createSolidBitmap(Color.WHITE));
				// The flash widens by rect.left. For example, rect (40, 0, 1000, 640) gives a
				// frame of 0..1040 by 0..640.
				final Rect frame = new Rect(0, 0, rect.right + rect.left, rect.bottom);
				this.flashView.setBoundsFromRect(frame);
				GlUtils.logInfo(TAG, "flashViewFrame = " + this.flashView.getBounds().toShortString());
				addView(this.flashView);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		this.battleImage1a = builder.createGLImageView("battle_image1");
		this.battleImage1a.setLayerId(4);
		addView(this.battleImage1a);

		// The same layout key is loaded twice, giving one copy that slides left and one that
		// slides right in step 1.
		this.battleImage1b = builder.createGLImageView("battle_image1");
		this.battleImage1b.setLayerId(4);
		addView(this.battleImage1b);

		this.battleImage2 = builder.createGLImageView("battle_image2");
		this.battleImage2.setLayerId(4);
		addView(this.battleImage2);

		this.startImage1a = builder.createGLImageView("start_image1");
		this.startImage1a.setLayerId(4);
		addView(this.startImage1a);

		this.startImage1b = builder.createGLImageView("start_image1");
		this.startImage1b.setLayerId(4);
		addView(this.startImage1b);

		this.startImage2 = builder.createGLImageView("start_image2");
		this.startImage2.setLayerId(4);
		addView(this.startImage2);

		// The container goes on layer 8 after its children are added on layer 4.
		setLayerId(8);
	}

	@Override
	public void release() {
		// play() runs before super.release() so that each child is disposed and released and its
		// field nulled before the container is torn down.
		play();
		super.release();
		GlUtils.logInfo(TAG, "dealloc");
	}

	/**
	 * @brief 演出を段階ごとに実行
	 * @param timer タイマー
	 * @param count 段階
	 * @return 段階1で画像が解放済みの場合と段階2の場合にtrue
	 */
	public boolean runEffectStep(final HandlerTimer timer, final int count) {
		// Step 0 moves every image to layer 0. One 500 ms AlphaFade instance, held at its end, is
		// shared by the flash, battleImage2 and startImage2, so all three end transparent.
		if (count == 0) {
			this.battleImage1a.setLayerId(0);
			this.battleImage1b.setLayerId(0);
			this.battleImage2.setLayerId(0);
			this.startImage1a.setLayerId(0);
			this.startImage1b.setLayerId(0);
			this.startImage2.setLayerId(0);

			final AlphaFade alphaFade = new AlphaFade(1.0f, 0.0f);
			alphaFade.setDuration(500);
			alphaFade.setHoldAtEnd(true);
			this.flashView.startAnimation(alphaFade);
			this.battleImage2.startAnimation(alphaFade);
			this.startImage2.startAnimation(alphaFade);
		} else if (count == 1) {
			// After play() has run, the fields are null. Returning true then reports the effect as
			// finished instead of animating released views.
			if (this.battleImage1a == null || this.startImage1a == null || this.battleImage1b == null || this.startImage1b == null) {
				return true;
			}
			final Rect frame = getRect();
			GlUtils.logInfo(TAG, "BattleStartEffectAfterGLViewframe = " + frame.toString());
			final AnimSet animSet1 = new AnimSet();
			// Each copy slides one full frame width over 1000 ms while fading out in the first 500
			// ms. With a width of 960, the copy moves 960 px left and is already invisible
			// halfway.
			final TranslateAnimation2 translateAnimation21 = new TranslateAnimation2(0, -frame.width(), 0, 0);
			translateAnimation21.setDuration(1000);
			animSet1.addAnimation(translateAnimation21);
			final AlphaFade alphaFade1 = new AlphaFade(1.0f, 0.0f);
			alphaFade1.setDuration(500);
			animSet1.addAnimation(alphaFade1);
			animSet1.setHoldAtEnd(true);
			this.battleImage1a.startAnimation(animSet1);
			this.startImage1a.startAnimation(animSet1);

			// This mirrors the first set with a positive offset, so the "b" copies move right
			// while the "a" copies move left.
			final AnimSet animSet2 = new AnimSet();
			final TranslateAnimation2 translateAnimation22 = new TranslateAnimation2(0, +frame.width(), 0, 0);
			translateAnimation22.setDuration(1000);
			animSet2.addAnimation(translateAnimation22);
			final AlphaFade alphaFade2 = new AlphaFade(1.0f, 0.0f);
			alphaFade2.setDuration(500);
			animSet2.addAnimation(alphaFade2);
			animSet2.setHoldAtEnd(true);
			this.battleImage1b.startAnimation(animSet2);
			this.startImage1b.startAnimation(animSet2);
		} else if (count == 2) {
			// Step 2 reports completion. Every other count, including 0, 1 after animating and
			// anything above 2, returns false.
			return true;
		}
		return false;
	}

	/**
	 * 子ビューを解放する
	 */
	public void play() {
		// Each block disposes, releases and nulls one child. A second call therefore skips views
		// that were already released, and only flashView also has its animation stopped first.
		if (this.battleImage1a != null) {
			GlUtils.disposeSafely(this.battleImage1a);
			this.battleImage1a.release();
			this.battleImage1a = null;
		}
		if (this.battleImage1b != null) {
			GlUtils.disposeSafely(this.battleImage1b);
			this.battleImage1b.release();
			this.battleImage1b = null;
		}
		if (this.battleImage2 != null) {
			GlUtils.disposeSafely(this.battleImage2);
			this.battleImage2.release();
			this.battleImage2 = null;
		}
		if (this.startImage1a != null) {
			GlUtils.disposeSafely(this.startImage1a);
			this.startImage1a.release();
			this.startImage1a = null;
		}
		if (this.startImage1b != null) {
			GlUtils.disposeSafely(this.startImage1b);
			this.startImage1b.release();
			this.startImage1b = null;
		}
		if (this.startImage2 != null) {
			GlUtils.disposeSafely(this.startImage2);
			this.startImage2.release();
			this.startImage2 = null;
		}
		if (this.flashView != null) {
			GlUtils.disposeSafely(this.flashView);
			this.flashView.stopAnimation();
			this.flashView.release();
			this.flashView = null;
		}
	}
}
