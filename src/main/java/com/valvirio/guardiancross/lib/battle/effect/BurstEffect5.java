/*
 * Container effect holding up to four randomly scaled and rotated shard sprites that fan out from
 * its centre, plus one burst sprite filling the whole container. The constructor builds and adds
 * these sprites; play fades and grows the burst sprite, adds a fade to each shard's existing
 * animation and spins the whole container by a random angle. Every duration is multiplied by
 * timeScale, and release removes the sprites and drops the references play depends on.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import java.util.ArrayList;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

/**
 * バーストエフェクト5
 *
 */
public class BurstEffect5 extends EffectBase {

	/**
	 * Shards kept so play can animate them; fewer than four when a sprite fails to load.
	 */
	private ArrayList<GLView> _list;
	private GLView _sp4;
	/**
	 * Multiplier on every duration in play; left at its default of 0, every animation gets
	 * duration 0.
	 */
	public float timeScale;

	public BurstEffect5(Context context, Rect rect) {
		super(context, rect);
		if (rect != null) {
			setBoundsFromRect(rect);

			// 破片
			_list = new ArrayList<GLView>();
			int num = 4;
			Rect dstRect = new Rect(0, 0, 0, 0);
			for (int i = 0; i < num; i++) {
				// Java's % keeps the sign, so the sum is 51 to 149 and abs changes nothing;
				// divided by 100 the scale is 0.51 to 1.49, or 1.00 to 1.49 if randomInt is never
				// negative.
				float scale = Math.abs((AndroidUtil.randomInt() % 50)+100);
				scale = scale / 100.0f;
				// abs folds a negative remainder, giving 0 to 359 degrees.
				float rot = Math.abs(AndroidUtil.randomInt() % 360);
				// Example with a 200 by 100 container and scale 1.2: size 120 gives dstRect (100,
				// 50, 124, 170), a shard 24 wide and 120 tall whose top-left is the container
				// centre.
				float size = scale * rect.height();
				dstRect.left = rect.width() / 2;
				dstRect.top = rect.height() / 2;
				dstRect.right = (int) (size / 5.0f + dstRect.left);
				dstRect.bottom = (int) (size + dstRect.top);
				// パーティクル登録
				try {
					GLView sp = new GLView("btl_eff9_3_1.png");
					sp.setBoundsFromRect(dstRect);
					// The pivot is the shard's bottom-centre, (12, 120) in the example, so the
					// position becomes (88, -70); if that is the top-left corner, the
					// bottom-centre sits at (100, 50) and rotating about it fans each shard around
					// the centre.
					Point pivot = new Point(dstRect.width() / 2, dstRect.height());
					sp.setPositionXY(dstRect.left - pivot.x, dstRect.top - pivot.y);
					sp.rotateAroundPivot(rot, pivot.x, pivot.y);
					addView(sp);
					_list.add(sp);
				} catch (Exception e) {
					GlUtils.logDebugTagged("GLView", "GLView throw exception.");
				}
			}

			// エフェクト登録
			dstRect.left = 0;
			dstRect.top = 0;
			dstRect.right = rect.width();
			dstRect.bottom = rect.height();
			try {
				_sp4 = new GLView("btl_eff9_4_1.png");
				_sp4.setBoundsFromRect(dstRect);
				addView(_sp4);
			} catch (Exception e) {
				GlUtils.logDebugTagged("GLView", "GLView throw exception.");
			}
		}
	}

	@Override
	public void release() {
		// After release both references are null, so play must not be called again.
		removeAllViews();
		if (_sp4 != null) {
			_sp4 = null;
		}
		if (_list != null) {
			_list.clear();
			_list = null;
		}
	}

	@Override
	public void play() {
		// play reads _sp4 and _list without checks, so the constructor must have had a non-null
		// rect and loaded the burst sprite.
		AnimSet set = new AnimSet();
		Rect rect = _sp4.getRect();

		// 透過アニメーション
		AlphaFade alpha = new AlphaFade(0.0f, 1.0f);
		alpha.setDuration((long) (300.0f * timeScale));
		// One reversed repeat fades the burst in over 300 × timeScale and out over the same time,
		// 600 in all, matching the scale duration.
		alpha.setRepeatCount(1.0f);
		alpha.setRepeatMode(Animation.REVERSE);
		set.addAnimation(alpha);

		// 伸縮アニメーション
		GLScaleAnimation scale = new GLScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f, rect.width() / 2, rect.height() / 2);
		scale.setDuration((long) (600.0f * timeScale));
		set.addAnimation(scale);
		set.setHoldAtEnd(true);
		_sp4.startAnimation(set);

		// 破片アニメーション
		alpha = new AlphaFade(0.0f, 1.0f);
		alpha.setDuration((long) (300.0f * timeScale));
		alpha.setRepeatCount(1.0f);
		alpha.setRepeatMode(Animation.REVERSE);
		alpha.setInterpolator(new AccelerateInterpolator());
		for (GLView sp : _list) {
			if (sp != null) {
				set = new AnimSet();
				// Each shard's new set combines whatever getAnimation returns for it with the
				// shared fade, so both run on the shard together.
				set.addAnimation(sp.getAnimation());
				set.addAnimation(alpha);
				set.setHoldAtEnd(true);
				sp.startAnimation(set);
			}
		}

		// 振動アニメーション
		float from = AndroidUtil.randomInt() % 360;
		int pos = (AndroidUtil.randomInt() % 2 == 0) ? -40 : 40;
		float to = from + pos;
		GLRotateAnimation anim = new GLRotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration((long) (600.0f * timeScale));
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setHoldAtEnd(true);
		// Started on the container itself, so shards and burst turn together about the container
		// centre.
		startAnimation(anim);
	}

	/**
	 * スプライトの座標を設定する
	 *
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void setSpriteBounds(float x, float y, float w, float h) {
		// Forwards the four values to setScaleAndPivot on the burst sprite; requires that sprite
		// to exist, so not after release.
		_sp4.setScaleAndPivot(x, y, w, h);
	}
}
