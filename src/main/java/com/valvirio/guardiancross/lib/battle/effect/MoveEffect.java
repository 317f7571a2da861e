/*
 * Effect that moves a single sprite out of its container toward a target point. The constructor
 * adds the sprite, filling the bounds at alpha 0; play chains a shrink on the sprite and a later
 * regrow-and-fade, while the container itself, after a 200 × speedScale delay, drops and travels
 * toward target. target must be set before play, and all durations scale with speedScale.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLAnimationChain;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

/**
 * 汎用移動エフェクト
 *
 */
public class MoveEffect extends EffectBase {

	private GLView _sprite;
	/**
	 * Must be non-null before play; it is compared directly with getBounds, so it must be in the
	 * same coordinates.
	 */
	public Point target;
	/**
	 * Static, so one value scales the animations of every MoveEffect; at its default of 0 every
	 * duration is 0.
	 */
	public static float speedScale;

	public MoveEffect(Context context, Rect bounds) {
		super(context, bounds);

		if (bounds != null) {
			setBoundsFromRect(bounds);
			try {
				_sprite = new GLView("btl_eff24_1.png");
				_sprite.setPositionAndSize(0.0f, 0.0f, bounds.width(), bounds.height());
				// Kept invisible until play raises alpha after the chain has started.
				_sprite.setAlpha(0.0f);
				addView(_sprite);
			} catch (Exception e) {
				GlUtils.logException(getClass().getSimpleName(), e);
			}
		}
	}

	@Override
	public void release() {
		if (_sprite != null) {
			_sprite = null;
		}
		removeAllViews();
	}

	@Override
	public void play() {
		// play uses _sprite without a check, so it needs non-null bounds, a sprite that loaded,
		// and no prior release.
		Rect myRect = getBounds();
		Rect spRect = _sprite.getRect();

		// First chained segment, at 0: fade in and shrink from full size to 0.2 about the sprite
		// centre over 200 × speedScale.
		GLAnimationChain seq = new GLAnimationChain(_sprite);
		AnimSet set = new AnimSet();

		AlphaFade alpha = new AlphaFade(0.0f, 1.0f);
		alpha.setDuration((long) (200.0f * speedScale));
		set.addAnimation(alpha);

		GLScaleAnimation scale = new GLScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, spRect.width() / 2, spRect.height() / 2);
		scale.setDuration((long) (200.0f * speedScale));
		set.addAnimation(scale);
		set.setHoldAtEnd(true);
		seq.add(set, 0);

		// パーティクル移動
		set = new AnimSet();
		// Drops the container by half its height over 150 × speedScale, 30 for bounds 60 tall.
		TranslateAnimation2 anim = new TranslateAnimation2(0.0f, 0.0f, 0.0f, myRect.height() / 2);
		anim.setDuration((long) (150.0f * speedScale));
		anim.setRepeatCount(0.0f);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setInterpolator(new DecelerateInterpolator());
		set.addAnimation(anim);

		// Offset from the container's bottom-centre to target: bounds (100, 200, 160, 260) and
		// target (400, 50) give dx 400 - 130 = 270 and dy 50 - 260 = -210.
		anim = new TranslateAnimation2(0.0f, (target.x) - (myRect.left + (myRect.width() / 2)), 0.0f, target.y
				- (myRect.top + (myRect.height())));
		anim.setDuration((long) (300.0f * speedScale));
		anim.setInterpolator(new DecelerateInterpolator());
		set.addAnimation(anim);
		set.setHoldAtEnd(true);
		// The container's set starts 200 × speedScale from now, when the shrink segment ends; with
		// speedScale 1 the 300 ms move ends at 500 ms.
		startAnimationAt(set, System.currentTimeMillis() + ((long) (200.0f * speedScale)));

		// パーティクルのフェードアウト
		set = new AnimSet();
		// Second chained segment, queued with 300 × speedScale as its timing value: grows back
		// from 0.2 to 1 and fades from 1 to 0 over 300 × speedScale, accelerating.
		scale = new GLScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, spRect.width() / 2, spRect.height() / 2);
		scale.setDuration((long) (300.0f * speedScale));
		scale.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(scale);

		alpha = new AlphaFade(1.0f, 0.0f);
		alpha.setDuration((long) (300.0f * speedScale));
		alpha.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(alpha);
		set.setHoldAtEnd(true);
		seq.add(set, (long) (300.0f * speedScale));

		seq.start();

		// The sprite's alpha was 0 since construction and is raised to 1 only once the chain has
		// been started.
		_sprite.setAlpha(1.0f);
	}
}
