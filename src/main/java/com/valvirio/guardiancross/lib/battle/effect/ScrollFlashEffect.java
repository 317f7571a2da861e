/*
 * Plays a flash in which a static sprite fades and grows eightfold after a delay. Meanwhile an
 * eight-frame animation shrinks from 4× to full size as it slides in from a random vertical
 * offset. Both views take the rect's size at origin 0,0. scale stretches every delay and duration.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class ScrollFlashEffect extends EffectBase {

	public ScrollFlashEffect(Context context,Rect rect) {
		super(context, rect);

		if (rect != null) {

			setBoundsFromRect(rect);
			Rect bounds = new Rect(0, 0, rect.width(), rect.height());

			try {
				// A failed load is only logged, and the frame animation is still built.
				sprite = new GLView("btl_eff6_3_1.png");

				sprite.setBoundsFromRect(bounds);

				this.addView(sprite);
			} catch (Exception e) {
				GlUtils.logDebugTagged("GLView", "GLView throw exception.");
			}
			
			this.animation3 = new FrameAnimation();

			animation3.addFile("btl_eff6_2_5.png");
			animation3.addFile("btl_eff6_2_6.png");
			animation3.addFile("btl_eff6_2_7.png");
			animation3.addFile("btl_eff6_2_8.png");

			// Only the even-numbered eff6_1 images are used, after the four eff6_2 images.
			animation3.addFile("btl_eff6_1_2.png");
			animation3.addFile("btl_eff6_1_4.png");
			animation3.addFile("btl_eff6_1_6.png");
			animation3.addFile("btl_eff6_1_8.png");

			animation3.setBoundsFromRect(bounds);
			this.addView(animation3);

			scale = 1.0f;

		}
		
	}
	
	/**
	 * Time multiplier for play; at 1.0 the sprite waits 600 ms and then fades and grows over 1000
	 * ms.
	 */
	public float scale;

	private GLView sprite;
	private FrameAnimation animation3;

	@Override
	public void release() {
		sprite = null;
		animation3 = null;

		this.removeAllViews();
	}

	@Override
	public void play() {

		AnimSet anim = new AnimSet();
		Rect bounds = sprite.getRect();
		AlphaFade a = new AlphaFade(1.0f, 0.0f);
		a.setStartOffset((long) ((scale * 0.6f) * 1000.0f));

		a.setDuration((long) (scale * 1000.0f));
		a.setHoldAtEnd(true);
		anim.addAnimation(a);

		// Both the growth and the fade hold their end state, so the sprite stays invisible and at
		// 8× size.
		GLScaleAnimation a_s = new GLScaleAnimation(1.0f, 8.0f, 1.0f, 8.0f,
				bounds.width() / 2, bounds.height() / 2);
		a_s.setStartOffset((long) ((scale * 0.6f) * 1000.0f));
		a_s.setDuration((long) (scale * 1000.0f));
		a_s.setHoldAtEnd(true);
		anim.addAnimation(a_s);
		sprite.startAnimation(anim);

		AnimSet anim3 = new AnimSet();
		// The frame animation is pivoted on the sprite's centre, which matches its own because
		// both share the same bounds.
		GLScaleAnimation a_s2 = new GLScaleAnimation(4.0f, 1.0f, 4.0f, 1.0f,
				bounds.width() / 2, bounds.height() / 2);
		a_s2.setDuration((long) (300.0f * scale));
		a_s2.setHoldAtEnd(true);
		anim3.addAnimation(a_s2);

		// The third argument is (−r % width) × 4; with r = 25 and width 100 it is −100. Java's
		// remainder keeps the sign of −r, so the value lies strictly between −4 × width and 4 ×
		// width.
		TranslateAnimation2 t3 = new TranslateAnimation2(0.0f, 0.0f,
				-AndroidUtil.randomInt() % bounds.width() * 4, 0.0f);
		t3.setDuration((long) (300.0f * scale));
		t3.setHoldAtEnd(true);
		anim3.addAnimation(t3);
		animation3.startAnimation(anim3);
		// Frames run over 0.6 × scale while the shrink and slide take 300 × scale ms.
		animation3.setDuration(0.6f*scale, false);

	}

}
