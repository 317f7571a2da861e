/*
 * Effect that drops one sprite into place from far above while it shrinks from double size to
 * nothing and the whole container spins one full turn. The constructor keeps the rectangle and
 * adds the sprite, filling it from (0, 0); play starts the animations, each lasting 500 ×
 * timeScale; release clears the views and both references.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class SlideEffect extends EffectBase {

	private GLView _sprite;
	private Rect _rect;
	/**
	 * Multiplier on every duration in play; at its default of 0 every animation gets duration 0.
	 */
	public float timeScale;

	/**
	 * 登録エフェクトのコンストラクタ
	 *
	 * @param context
	 * @param rect
	 */
	public SlideEffect(Context context, Rect rect) {
		super(context, rect);

		// The rectangle is kept because play reads its height; release nulls it, so play needs a
		// non-null rect and must come before release.
		_rect = rect;
		if (_rect != null) {
			// エフェクトのサイズを設定
			setBoundsFromRect(_rect);

			// スライドスプライトを生成
			Rect dstRect = new Rect(0, 0, _rect.width(), _rect.height());
			try {
				_sprite = new GLView("btl_eff9_5_1.png");
				_sprite.setBoundsFromRect(dstRect);
				// コンテナに追加
				addView(_sprite);
			} catch (Exception e) {
				GlUtils.logDebugTagged("GLView", "GLView throw exception.");
			}
		}
	}

	@Override
	public void release() {
		removeAllViews();
		// スプライト開放
		if (_sprite != null) {
			_sprite = null;
		}
		// 領域矩形開放
		_rect = null;
	}

	@Override
	public void play() {
		AnimSet set = new AnimSet();
		Rect rect = _sprite.getRect();

		// スライドアニメーション
		TranslateAnimation2 anim = new TranslateAnimation2(0.0f, 0.0f, -_rect.height() * 12, -rect.top);
		anim.setDuration((long) (500.0f * timeScale));
		anim.setInterpolator(new DecelerateInterpolator());
		set.addAnimation(anim);

		// 振動アニメーション
		float from = Math.abs(AndroidUtil.randomInt() % 360);
		int pos = -360;
		float to = from + pos;
		// 回転アニメーション
		GLRotateAnimation rot = new GLRotateAnimation(to, from, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rot.setDuration((long) (500.0f * timeScale));
		rot.setHoldAtEnd(true);
		startAnimation(rot);

		// 伸縮アニメーション
		GLScaleAnimation scale = new GLScaleAnimation(2.0f, 0.0f, 2.0f, 0.0f, rect.width() / 2, rect.height() / 2);
		scale.setDuration((long) (500.0f * timeScale));
		set.addAnimation(scale);
		set.setHoldAtEnd(true);
		_sprite.startAnimation(set);
	}
}
