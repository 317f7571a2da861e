/*
 * Builds and plays an impact effect in four layers over the view bounds. The layers are up to two
 * large btl_eff1_3_1.png sprites, up to six sparks from a supplied cached texture, a nine-frame
 * flash and an eight-frame ripple. The constructor lays out all layers hidden. play() attaches the
 * two sprite batches and staggers their animations with start offsets. It also flies the ripple in
 * diagonally while it grows, then shows the view. release() frees the batches and detaches
 * children. timeScale is static, shared by all instances and reset to 1.0 by each constructor.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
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

public class ImpactEffectView extends EffectBase {
        private SpriteBatch fireEmitter;
        private SpriteBatch glEmitter;
        /**
         * Eight frames that cycle btl_eff1_5_1 to 4 twice; the layer stays hidden until play()
         * moves, scales and shows it.
         */
        private FrameAnimation rippleFrames;
        /**
         * Nine frames, where the last repeats the first.
         */
        private FrameAnimation flashFrames;
        /**
         * Static, so one value serves every instance; it scales all durations and offsets in
         * play().
         */
        public static float timeScale;
        
    /**
     * コンストラクタ
     */
	public ImpactEffectView(Context context, Rect rect, CachedTexture effSprite,
			GLShaderHolder shader) {
		super(context, rect);

		// A null rect builds no layers and leaves the view hidden.
		if (rect == null) {
			setLayerId(View.INVISIBLE);
			return;
		}

		setBoundsFromRect(rect);

		fireEmitter = new SpriteBatch("btl_eff1_3_1.png", 2, new Size(), shader);

		Rect rectFire = new Rect(0, 0, rect.width(), rect.height());
		for (int i = 0; i < 2; i++) {
			try {
				float positionRate = 75 + AndroidUtil.randomInt() % 50;
				float rand = Math.abs(positionRate / 100);

				float rad = Math.abs(AndroidUtil.randomInt() % 360);
				// Integer arithmetic; for example, 30 × 192 / 96 = 60 pixels.
				float r = Math.abs((AndroidUtil.randomInt() % 40 * rect.width()) / 96);
				
				float width = rect.width() * rand;
				float height = rect.height() * rand;

				// The sprite's top-left corner sits r pixels from the view's quarter point, and
				// the sprite extends right and down from there. For example, a 192-wide view with
				// r = 0 puts left at 48.
				rectFire.left = (int) (rect.width() / 4 + Math.cos(rad) * r);
				rectFire.top = (int) (rect.height() / 4 + Math.sin(rad) * r);
				rectFire.right = (int) (rectFire.left + width);
				rectFire.bottom = (int) (rectFire.top + height);
				
				fireEmitter.addSprite(rectFire, -1);
				fireEmitter.getSprite(i).setRect(rectFire);
				fireEmitter.setLayerId(View.INVISIBLE);

			} catch (Exception e) {
				// Any failure logs and ends the loop early, leaving fewer sprites for play() to
				// iterate.
				GlUtils.logDebugTagged("GLView", "GLView throw exception.");
				break;
			}

		}

		// ---- ImpactEffectView ------------------------------------------
		glEmitter = new SpriteBatch(effSprite.textureId, 6, effSprite.textureSize, shader);
		// Sparks start as a 4 × scale square at the view's top-left corner; play() starts their
		// translation at the view centre.
		rectFire.left = 0;
		rectFire.top = 0;

		rectFire.right = (int) (rectFire.left + (4 * RootViewController.getScale()));
		rectFire.bottom = (int) (rectFire.top + (4 * RootViewController.getScale()));
		for (int i = 0; i < 6; i++) {
			try {
				// Blending with GL_SRC_ALPHA and 1, which is GLES20.GL_ONE, adds the sparks'
				// colour onto the background.
				int id = glEmitter.addSprite(rectFire, -1);

				// ソースブレンドモード、デストブレンドモード
				glEmitter.setBlendMode(GLES20.GL_SRC_ALPHA, 1);

				glEmitter.getSprite(id).setRect(rectFire);
				glEmitter.setLayerId(View.INVISIBLE);
			} catch (Exception e) {
				GlUtils.logDebugTagged("GLView", "GLView throw exception.");
				break;
			}
		}

		// --------------------------------------------------------------------------
		rectFire.left = 0;
		rectFire.top = 0;
		rectFire.right = rect.width();
		rectFire.bottom = rect.height();

		flashFrames = new FrameAnimation();
		flashFrames.addFile("btl_eff1_1_1.png");
		flashFrames.addFile("btl_eff1_1_2.png");
		flashFrames.addFile("btl_eff1_1_3.png");
		flashFrames.addFile("btl_eff1_1_4.png");
		flashFrames.addFile("btl_eff1_1_5.png");
		flashFrames.addFile("btl_eff1_1_6.png");
		flashFrames.addFile("btl_eff1_1_7.png");
		flashFrames.addFile("btl_eff1_1_8.png");
		flashFrames.addFile("btl_eff1_1_1.png");
		flashFrames.setBoundsFromRect(rectFire);

		rippleFrames = new FrameAnimation();
		rippleFrames.addFile("btl_eff1_5_1.png");
		rippleFrames.addFile("btl_eff1_5_2.png");
		rippleFrames.addFile("btl_eff1_5_3.png");
		rippleFrames.addFile("btl_eff1_5_4.png");
		rippleFrames.addFile("btl_eff1_5_1.png");
		rippleFrames.addFile("btl_eff1_5_2.png");
		rippleFrames.addFile("btl_eff1_5_3.png");
		rippleFrames.addFile("btl_eff1_5_4.png");
		rippleFrames.setBoundsFromRect(rectFire);
		// Only the ripple is hidden on its own; the flash follows the view's visibility.
		rippleFrames.setLayerId(View.INVISIBLE);
		// Both frame layers are attached now, flash first, so the batches that play() adds come
		// after them.
		addView(flashFrames);
		addView(rippleFrames);
		
		timeScale=1.0f;

		setLayerId(View.INVISIBLE);
	}
	
    /**
     * リリース
     */
    @Override
    public void release() {
        if (fireEmitter != null) {
            fireEmitter.release();
            fireEmitter = null;
        }

        if (glEmitter != null) {
            glEmitter.release();
            glEmitter = null;
        }
        // The frame layers get no release of their own; removeAllViews() detaches them along with
        // the batches.
        flashFrames = null;
        rippleFrames = null;

        removeAllViews();
    }

    /**
     * エフェクト再生
     */
    @Override
    public void play() {
    	Rect rect = getBounds();
    	
		// --------------------------------------------------------------------------
        DecelerateInterpolator dInterpolator = new DecelerateInterpolator();
		for (int j = 0; j < fireEmitter.getSpriteCount(); j++) {
			SpriteQuad sprite = fireEmitter.getSprite(j);
			if (sprite != null) {
				Rect rectF = sprite.getBounds();

				AnimSet animSet = new AnimSet();

				// 移動のアニメ
				TranslateAnimation2 translateAnimation2 = new TranslateAnimation2(0, 0, 0,
				( -20 * rectF.width() / 96 ));
				// The cast to long happens before the × 1000L, so the offset comes out in whole
				// seconds. That is 0 ms at timeScale 1.0, and 1000 ms at timeScale 2.5, where
				// 1.125 truncates to 1.
				translateAnimation2.setStartOffset((long) ((0.2f + 0.25f)
                        * timeScale) * 1000L);
				translateAnimation2.setDuration((long)(1000 * timeScale));
				translateAnimation2.setInterpolator(dInterpolator);
				animSet.addAnimation(translateAnimation2);

				// スケールのアニメ
				GLScaleAnimation scaleAnimationX = new GLScaleAnimation(
						1.0f, 2.0f, 1.0f, 2.0f, (rectF.width()/2), (rectF.height()/2) );
				scaleAnimationX.setStartOffset((long) ((0.2f + 0.25f)
                        * timeScale) * 1000L);
				scaleAnimationX.setDuration((long)(1000 * timeScale));
				scaleAnimationX.setInterpolator(dInterpolator);
				animSet.addAnimation(scaleAnimationX);

				AlphaFade alphaFade = new AlphaFade(0.0f, 0.4f);
				alphaFade.setStartOffset((long) ((0.2f + 0.25f)
                        * timeScale) * 1000L);
				alphaFade.setDuration((long)(500 * timeScale));
				alphaFade.setRepeatCount(1);
				alphaFade.setInterpolator(dInterpolator);
				alphaFade.setRepeatMode(2);
				animSet.addAnimation(alphaFade);

				animSet.setHoldAtEnd(true);

				// The batch start uses 0.45 × timeScale × 1000 in float math, which is 450 ms
				// after now at timeScale 1.0.
				fireEmitter.startAnimation(animSet, System.currentTimeMillis()
						+ (long) ((0.2f + 0.25f) * timeScale * 1000.0f), j);
			}
		}
		fireEmitter.setLayerId(View.VISIBLE);
		
		addView(fireEmitter);
		
		// --------------------------------------------------------------------------

		float startX = rect.width() / 2;
		float startY = rect.height() / 2;

		for (int j = 0; j < glEmitter.getSpriteCount(); j++) {
			SpriteQuad sprite = glEmitter.getSprite(j);
			if (sprite != null) {
				
				float rad = Math.abs(AndroidUtil.randomInt() % 360);
				// Distance of up to 99/96 of the width in integer math. For example, 64 × 96 / 96
				// = 64 pixels on a 96-wide view.
				float r = Math.abs((AndroidUtil.randomInt() % 100 * rect.width()) /96 );
				double deltaX = Math.cos(rad)*r;
				double deltaY = Math.sin(rad)*r;

				AnimSet animSet = new AnimSet();

				// 移動のアニメ
				TranslateAnimation2 translate = new TranslateAnimation2(startX, (float) (startX
						+ deltaX), startY, (float) (startY + deltaY
						- (60 * rect.width() / 96)) );
				// Here the cast comes after the multiplication, so the move and the fade each wait
				// 550 ms at timeScale 1.0.
				translate.setStartOffset((long) ((0.3f + 0.25f)
                        * timeScale * 1000L));
				translate.setDuration((long)(1000 * timeScale));
				translate.setInterpolator(dInterpolator);
				animSet.addAnimation(translate);

				// Sideways sway of ±6/96 of the width in four 400 ms passes. Its offset adds 0.02
				// s per sprite index, staggering the sparks from about 550 ms to 650 ms at
				// timeScale 1.0.
				TranslateAnimation2 trAnShow = new TranslateAnimation2(
				(-6 * rect.width() / 96),
				(6 * rect.width() / 96),
				0, 0);
				// 移動のアニメ
				trAnShow.setStartOffset((long) ((0.3f + j * 0.02 + 0.25f)
                        * timeScale * 1000L));
				trAnShow.setDuration((long)(400 * timeScale));
				trAnShow.setRepeatCount(3);
				trAnShow.setRepeatMode(2);
				trAnShow.setInterpolator(new AccelerateDecelerateInterpolator());
				animSet.addAnimation(trAnShow);

				AlphaFade alphaFade = new AlphaFade(0.0f, 1.0f);
				alphaFade.setStartOffset((long) ((0.3f + 0.25f)
                        * timeScale * 1000L));
				alphaFade.setDuration((long)(500 * timeScale));
				alphaFade.setRepeatCount(1);
				alphaFade.setRepeatMode(2);
				alphaFade.setInterpolator(dInterpolator);
				animSet.addAnimation(alphaFade);

				animSet.setHoldAtEnd(true);
				
				// Sparks are scheduled from now with no batch delay, so only their start offsets
				// hold them back.
				glEmitter.startAnimation(animSet, System.currentTimeMillis() , j);
			}
		}
		glEmitter.setLayerId(View.VISIBLE);
		
		addView(glEmitter);
        // --------------------------------------------------------------------------

		flashFrames.setDuration(0.5f * timeScale, false);

		// The ripple's path is computed from the flash bounds, which equal the ripple's own
		// because both were given the same rect.
		Rect rectFlash = flashFrames.getBounds();
		// Moves the ripple from (150/96, −150/96) to (48/96, −48/96) of the width, each minus the
		// bounds' left or top; both y values also use the width. For a 96-wide view at the origin,
		// that is (150, −150) to (48, −48).
		AnimSet animSet = new AnimSet();

		// 移動のアニメ
		TranslateAnimation2 translate = new TranslateAnimation2( (rect.width() * 150 / 96) - rectFlash.left,
																	 (rect.width() * 48 / 96) - rectFlash.left,
														 			 (rect.width() * -150 / 96) - rectFlash.top,
														 			 (rect.width() * -48 / 96) - rectFlash.top);
		
		// 250 ms at timeScale 1.0, the same length as the scale and the ripple's frame duration.
		translate.setDuration((long)((0.25f * timeScale) * 1000.0f));
		translate.setInterpolator(dInterpolator);
		animSet.addAnimation(translate);

		// スケールのアニメ
		GLScaleAnimation scaleAnimationX = new GLScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, (rectFlash.width()/2), (rectFlash.height()/2));
		// Grows the ripple 1.5× about its centre while it flies in.
		scaleAnimationX.setDuration((long)((0.25f * timeScale) * 1000.0f));
		animSet.addAnimation(scaleAnimationX);
		animSet.setHoldAtEnd(true);
		// The ripple's whole frame view is animated at once, while the sprites are scheduled per
		// index.
		rippleFrames.startAnimation(animSet);
		rippleFrames.setDuration(0.25f * timeScale, false);
		// Shown only now, after its animation and frame timing are set.
		rippleFrames.setLayerId(View.VISIBLE);

        setLayerId(View.VISIBLE);
    }
}
