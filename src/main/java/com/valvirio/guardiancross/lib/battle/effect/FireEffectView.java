/*
 * Builds and plays a fire effect in three layers over the view's bounds. The first is up to two
 * large sprites from btl_eff1_3_1.png that drift, grow and fade. The second is up to six sparks
 * from a supplied cached texture that move out from the centre by relative offsets. The third is
 * eight btl_eff1_1 flash frames. The constructor lays out everything hidden, play() attaches both
 * batches, schedules their delayed animations and shows the view, and release() frees the batches
 * and detaches children. timeScale is static, so every instance shares one value, and each
 * constructor resets it to 1.0.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLShaderHolder;
import jp.co.bellatix.gl.SpriteBatch;
import jp.co.bellatix.gl.SpriteQuad;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.log.GlUtils;
import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.battle.result.CachedTexture;

public class FireEffectView extends EffectBase {
	/**
	 * Shared by all instances, this scales every duration and delay in play(); each new instance
	 * sets it back to 1.0.
	 */
	public static float timeScale;

	private SpriteBatch fireEmitter;
	private SpriteBatch glEmitter;
	private FrameAnimation flashFrames;

	/**
	 * Wall-clock millisecond time of the latest play() call; it is zero before then.
	 */
	public long startTime;
	/**
	 * コンストラクタ
	 */
	public FireEffectView(Context context, Rect rect, CachedTexture effSprite, GLShaderHolder shader) {
		super(context, rect);

		// A null rect builds no batches or frames and leaves the view hidden.
		if (rect == null) {
			setLayerId(View.INVISIBLE);
			return;
		}

		// Screen scale, used here to size the sparks and in play() to size the fire drift.
		float scale = RootViewController.getScale();

		setBoundsFromRect(rect);

		fireEmitter = new SpriteBatch("btl_eff1_3_1.png", 2, new Size(), shader);
		Rect rectFire = new Rect(0, 0, rect.width(), rect.height());
		for (int i = 0; i < 2; i++) {
			try {
				// A non-negative randomInt() gives 75..124, so sprites are 75%–124% of the view
				// size. For example, 124 makes a sprite 248 wide on a 200-wide view.
				float positionRate = 75 + AndroidUtil.randomInt() % 50;
				float rand = Math.abs(positionRate / 100);

				float rad = Math.abs(AndroidUtil.randomInt() % 360);
				// Integer arithmetic runs before the float conversion. For example, a remainder of
				// 20 on a 192-wide view gives 20 × 192 / 96 = 40 pixels.
				float r = Math.abs((AndroidUtil.randomInt() % 40 * rect.width()) / 96);
				float width = rect.width() * rand;
				float height = rect.height() * rand;

				// Centres each sprite r pixels from the view centre in direction rad; rad is
				// passed to Math.cos and Math.sin unchanged.
				rectFire.left = (int) (rect.width() / 2 + Math.cos(rad) * r - width / 2);
				rectFire.top = (int) (rect.height() / 2 + Math.sin(rad) * r - height / 2);
				rectFire.right = (int) (rectFire.left + width);
				rectFire.bottom = (int) (rectFire.top + height);

				fireEmitter.addSprite(rectFire, -1);

				fireEmitter.getSprite(i).setRect(rectFire);

				fireEmitter.setLayerId(View.INVISIBLE);

			} catch (Exception e) {
				// A failure logs and ends the loop, which can leave fewer than two sprites; play()
				// handles this by looping over getSpriteCount().
				GlUtils.logDebugTagged("FireView", "FireView throw exception.");
				break;
			}

		}

		// The spark rect is a 4 × scale square centred on the view. For example, scale 1.5 on a
		// 200-wide view gives x = 97 and right = 103.
		float x = (rect.width() / 2) - (2 * scale);
		float y = (rect.height() / 2) - (2 * scale);

		rectFire.left = (int) x;
		rectFire.top = (int) y;
		rectFire.right = (int) (rectFire.left + (4 * scale));
		rectFire.bottom = (int) (rectFire.top + (4 * scale));

		// ----------------------------------------------------
		try {
			// Batch creation and all six additions share one try, so any failure stops the loop
			// and is only logged.
			glEmitter = new SpriteBatch(effSprite.textureId, 6, effSprite.textureSize, shader);


			for (int i = 0; i < 6; i++) {

				// Every spark starts on the same centre square. GL_SRC_ALPHA with 1, which is
				// GLES20.GL_ONE, adds each spark's colour onto the background.
				int id = glEmitter.addSprite(rectFire, -1);

				// ソースブレンドモード、デストブレンドモード
				glEmitter.setBlendMode(GLES20.GL_SRC_ALPHA, 1);

				glEmitter.getSprite(id).setRect(rectFire);

				glEmitter.setLayerId(View.INVISIBLE);
			}
		} catch (Exception e) {
			GlUtils.logDebugTagged("GLView", "GLView throw exception.");
		}

		// --------------------------------------------------------------------------
		rectFire.left = 0;
		rectFire.top = 0;
		rectFire.right = rectFire.left + rect.width();
		rectFire.bottom = rectFire.top + rect.height();

		flashFrames = new FrameAnimation();
		flashFrames.addFile("btl_eff1_1_1.png");
		flashFrames.addFile("btl_eff1_1_2.png");
		flashFrames.addFile("btl_eff1_1_3.png");
		flashFrames.addFile("btl_eff1_1_4.png");
		flashFrames.addFile("btl_eff1_1_5.png");
		flashFrames.addFile("btl_eff1_1_6.png");
		flashFrames.addFile("btl_eff1_1_7.png");
		flashFrames.addFile("btl_eff1_1_8.png");
		flashFrames.setBoundsFromRect(rectFire);
		addView(flashFrames);

		timeScale=1.0f;

		setLayerId(View.INVISIBLE);
	}

	/**
	 * リリース
	 */
	@Override
	public void release() {
		// The null checks let release() run after a null-rect constructor, or run twice.
		if (fireEmitter != null) {
			fireEmitter.release();
			fireEmitter = null;
		}

		if (glEmitter != null) {
			glEmitter.release();
			glEmitter = null;
		}

		// flashFrames gets no release() of its own here. It was added with addChild, and
		// removeAllViews() follows.
		flashFrames = null;

		removeAllViews();
	}

		/**
	 * エフェクト再生
	 */
	@Override
	public void play() {
		Rect rect = getBounds();

		float scale = RootViewController.getScale();

		// --------------------------------------------------------------------------
		DecelerateInterpolator dInterpolator = new DecelerateInterpolator();
		for (int j = 0; j < fireEmitter.getSpriteCount(); j++) {
			SpriteQuad sprite = fireEmitter.getSprite(j);
			if (sprite != null) {
				Rect rectF = sprite.getBounds();

				// The drift is −20 × scale in y, taken from the screen scale rather than the
				// sprite size. For example, scale 2.0 moves each sprite −40.
				AnimSet animSet = new AnimSet();

				// 移動のアニメ
				TranslateAnimation2 translateAnimation2 = new TranslateAnimation2(0, 0, 0,
						(-20 * scale));
				translateAnimation2.setDuration((long) (1000 * timeScale));
				translateAnimation2.setInterpolator(dInterpolator);
				animSet.addAnimation(translateAnimation2);

				// スケールのアニメ
				GLScaleAnimation scaleAnimationX = new GLScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
						(rectF.width() / 2), (rectF.height() / 2));
				scaleAnimationX.setDuration((long) (1000 * timeScale));
				scaleAnimationX.setInterpolator(dInterpolator);
				animSet.addAnimation(scaleAnimationX);
				// Fades to 0.4 in 500 ms and repeats once, spanning the 1000 ms of the move and
				// scale.
				AlphaFade alphaFade = new AlphaFade(0.0f, 0.4f);
				alphaFade.setRepeatCount(1);
				alphaFade.setRepeatMode(2);
				alphaFade.setDuration((long) (500 * timeScale));
				alphaFade.setInterpolator(dInterpolator);
				animSet.addAnimation(alphaFade);

				animSet.setHoldAtEnd(true);

				// Fire sprites start 200 ms after now at timeScale 1.0.
				fireEmitter.startAnimation(animSet,
						System.currentTimeMillis() + (long) (200.0f * timeScale), j);
			}
		}
		fireEmitter.setLayerId(View.VISIBLE);

		addView(fireEmitter);

		// --------------------------------------------------------------------------
		for (int j = 0; j < glEmitter.getSpriteCount(); j++) {
			SpriteQuad sprite = glEmitter.getSprite(j);
			if (sprite != null) {

				// Each spark gets a random direction and a distance of up to 99/96 of the width in
				// integer math. For example, 48 × 192 / 96 = 96 pixels.
				float rad = Math.abs(AndroidUtil.randomInt() % 360);
				float r = Math.abs((AndroidUtil.randomInt() % 100 * rect.width()) / 96);
				double deltaX = Math.cos(rad) * r;
				double deltaY = Math.sin(rad) * r;

				// The move runs from 0 to the offset, relative to the spark's centred rect, plus
				// an extra −60/96 of the width in y, which is −120 at 192 wide.
				AnimSet animSet = new AnimSet();

				// 移動のアニメ
				TranslateAnimation2 translate = new TranslateAnimation2(0.0f, (float) deltaX, 0.0f,
						(float) (deltaY - (60 * rect.width() / 96.0f)));

				translate.setDuration((long) (1000 * timeScale));
				translate.setInterpolator(dInterpolator);

				animSet.addAnimation(translate);
				{
					// Fades to full alpha in 500 ms and repeats once; these sparks have no
					// sideways sway.
					AlphaFade alphaFade = new AlphaFade(0.0f, 1.0f);
					alphaFade.setDuration((long) (500 * timeScale));
					alphaFade.setRepeatCount(1);
					alphaFade.setRepeatMode(2);
					alphaFade.setInterpolator(dInterpolator);
					animSet.addAnimation(alphaFade);
				}
				animSet.setHoldAtEnd(true);

				// Sparks start 300 ms after now at timeScale 1.0, which is 100 ms after the fire
				// sprites.
				glEmitter.startAnimation(animSet,
						System.currentTimeMillis() + (long) (300.0f * timeScale), j);
			}
		}
		glEmitter.setLayerId(View.VISIBLE);

		addView(glEmitter);
		// --------------------------------------------------------------------------

		flashFrames.setDuration(0.5f * timeScale, false);

		// Recorded after everything is scheduled, just before the view is shown.
		this.startTime = System.currentTimeMillis();

		setLayerId(View.VISIBLE);
	}
}
