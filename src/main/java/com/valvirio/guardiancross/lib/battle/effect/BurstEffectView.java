/*
 * Builds and plays a burst effect in three layers that share the view's bounds. The first is up to
 * two large, randomly placed sprites from btl_eff1_3_1.png that drift, grow and fade. The second
 * is up to six small sparks from a supplied cached texture that fly outward from the centre while
 * swaying. The third is eight flash frames. The constructor lays out every layer hidden, play()
 * attaches the two sprite batches, schedules their delayed animations and shows the view, and
 * release() frees the batches and detaches all children. play() reads fireEmitter and glEmitter,
 * so it needs a constructor call with a non-null rect and must come before release().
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

public class BurstEffectView extends EffectBase {
        /**
         * Batch of up to two large sprites on btl_eff1_3_1.png, laid out in the constructor and
         * animated in play().
         */
        private SpriteBatch fireEmitter;
        /**
         * Batch of up to six small spark sprites on the caller's cached texture, blended
         * additively.
         */
        private SpriteBatch glEmitter;
        private FrameAnimation flashFrames;
        
	private Rect viewRect;
	/**
	 * Set by play() to the wall-clock time in milliseconds at which the effect was shown; it stays
	 * zero until then.
	 */
	public long startTime;
	/**
	 * Multiplier on every duration and start delay in play(); the constructor sets it to 1.0, and
	 * 2.0 would run the effect at half speed.
	 */
	private float timeScale;
    /**
     * コンストラクタ
     */
    public BurstEffectView(Context context, Rect rect, CachedTexture effSprite, GLShaderHolder shader) {
        super(context, rect);

        // A null rect leaves the view hidden with no batches or frames built, although the base
        // constructor still receives the null.
        if(rect == null){
            setLayerId(View.INVISIBLE);
            return;
        }
        viewRect = rect;
        setBoundsFromRect(viewRect);
        
        fireEmitter = new SpriteBatch("btl_eff1_3_1.png", 2, new Size(), shader);
        // Scratch rect reused by every layout below; each block overwrites all four edges before
        // handing it on.
        Rect rectFire = new Rect(0, 0, viewRect.width(), viewRect.height()); 
        for(int i = 0; i < 2; i++){
                try {
                    // For a non-negative randomInt() this gives 75..124, so rand sizes each sprite
                    // at 75%–124% of the view. For example, a remainder of 10 gives 0.85, which
                    // makes the sprite about 163×163 on a 192×192 view.
                    float positionRate = 75 + AndroidUtil.randomInt() % 50;
                    float rand = Math.abs(positionRate / 100);
                    
                    // rad is a whole number below 360 and is passed straight to Math.cos and
                    // Math.sin, which read it as radians.
                    float rad = Math.abs(AndroidUtil.randomInt() % 360);
                    // Integer arithmetic truncates before the float conversion. For example, a
                    // remainder of 30 on a 192-wide view gives 30 × 192 / 96 = 60 pixels of
                    // offset.
                    float r = Math.abs( (AndroidUtil.randomInt() % 40 * viewRect.width()) /96 );
                    float width = viewRect.width() * rand;
                    float height = viewRect.height() * rand;

                    // Centres the sprite on a point r pixels from the view centre by taking the
                    // centre plus the polar offset minus half the sprite size; width()/2 is
                    // integer division.
                    rectFire.left = (int)(viewRect.width() / 2 + Math.cos(rad) * r - width / 2);
                    rectFire.top = (int)(viewRect.height() / 2 + Math.sin(rad) * r - height / 2);
                    rectFire.right = (int)(rectFire.left + width);
                    rectFire.bottom = (int)(rectFire.top + height);
                    
                    fireEmitter.addSprite(rectFire, -1);

                    // Re-applies the rect to sprite i, which relies on the batch indexing sprites
                    // in the order they were added.
                    fireEmitter.getSprite(i).setRect(rectFire);
                    fireEmitter.setLayerId(View.INVISIBLE);

                } catch (Exception e) {
                        // Any failure logs and ends the loop, so the batch can hold fewer than two
                        // sprites; play() loops over getSpriteCount() and copes with that.
                        GlUtils.logDebugTagged("GLView", "GLView throw exception.");
                        break;
                }

        }
        // ----------------------------------------------------	

        glEmitter = new SpriteBatch(effSprite.textureId, 6, effSprite.textureSize, shader);
        // Sparks start as a 4 × scale square centred on the view. For example, scale 2.0 on a
        // 192-wide view gives left 92 and right 100.
        float scale = RootViewController.getScale();
        rectFire.left 	= (int)((viewRect.width()/2) - (2*scale));
        rectFire.top 	= (int)((viewRect.height()/2) - (2*scale));
        rectFire.right  	= (int)(rectFire.left + (4*scale));
        rectFire.bottom 	= (int)(rectFire.top  + (4*scale));

        for(int i = 0; i < 6; i++){
                try {
                        // All six sparks get the same centre rect, and play() spreads them apart.
                        // The blend is set on the whole batch with GL_SRC_ALPHA and 1, which is
                        // GLES20.GL_ONE, so the sparks' colour is added onto whatever is behind
                        // them.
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
        rectFire.right = rectFire.left + viewRect.width();
        rectFire.bottom = rectFire.top + viewRect.height();

        // The flash frames are attached as a child now, while the sprite batches are attached only
        // in play().
        flashFrames = new FrameAnimation();
        flashFrames.addFile("btl_eff1_2_1.png");
        flashFrames.addFile("btl_eff1_2_2.png");
        flashFrames.addFile("btl_eff1_2_3.png");
        flashFrames.addFile("btl_eff1_2_4.png");
        flashFrames.addFile("btl_eff1_2_5.png");
        flashFrames.addFile("btl_eff1_2_6.png");
        flashFrames.addFile("btl_eff1_2_7.png");
        flashFrames.addFile("btl_eff1_2_8.png");
        flashFrames.setBoundsFromRect(rectFire);
        addView(flashFrames);

        rectFire.left	 = 0;
        rectFire.top	 = 0;
        rectFire.right	 = rectFire.left + viewRect.width();
        rectFire.bottom = rectFire.top  + viewRect.height();
        timeScale = 1.0f;
        // Everything starts hidden until play() shows the view.
        setLayerId(View.INVISIBLE);
    }
    
    /**
     * リリース
     */
    @Override
    public void release() {
        // Each batch is released and then nulled, so a second release() call skips it.
        if(fireEmitter != null){
                fireEmitter.release();
                fireEmitter = null;
        }
        
        if(glEmitter != null){
                glEmitter.release();
                glEmitter = null;
        }
        // flashFrames was added with addChild, and only removeAllViews() is called for it here.
        flashFrames = null;
        // Detaching all children also drops the batches that play() added.
        removeAllViews();
    }

    /**
     * エフェクト再生
     */
    @Override
    public void play() {
        // Sizes below are computed as width × n / 96 in integer math, so a 96-wide view gets
        // exactly n pixels.
        Rect rect = getBounds();

        // --------------------------------------------------------------------------
        DecelerateInterpolator dInterpolator = new DecelerateInterpolator();
        for(int j = 0; j < fireEmitter.getSpriteCount(); j++){
                SpriteQuad sprite = fireEmitter.getSprite(j);
                if(sprite != null){
                        Rect rectF = sprite.getBounds();

                        AnimSet animSet = new AnimSet();

                        // 移動のアニメ
                        TranslateAnimation2 translateAnimation2 = new TranslateAnimation2(0, 0, 0, (-20 * rectF.width() / 96));
                        translateAnimation2.setDuration((long) (1000 * timeScale));
                        translateAnimation2.setInterpolator(dInterpolator);
                        animSet.addAnimation(translateAnimation2);

                        // スケールのアニメ
                        GLScaleAnimation scaleAnimationX = new GLScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, (rectF.width()/2),(rectF.height()/2));                                
                        scaleAnimationX.setDuration((long) (1000 * timeScale));
                        scaleAnimationX.setInterpolator(dInterpolator);
                        animSet.addAnimation(scaleAnimationX);

                        // Fades to 0.4 in 500 ms and repeats once, giving two 500 ms passes that
                        // together span the same 1000 ms as the move and scale.
                        AlphaFade alphaFade = new AlphaFade(0.0f, 0.4f);
                        alphaFade.setDuration((long)(500 * timeScale));
                        alphaFade.setRepeatCount(1);
                        alphaFade.setInterpolator(new DecelerateInterpolator());
                        alphaFade.setRepeatMode(2);
                        animSet.addAnimation(alphaFade);

                        animSet.setHoldAtEnd(true);
                        
                       	// Start times are absolute wall-clock milliseconds; fire sprites begin 200
                       	// ms after now at timeScale 1.0.
                       	fireEmitter.startAnimation(animSet, System.currentTimeMillis() + (long)(200.0f * timeScale), j);
                }
        }
        // The batch is made visible and attached as a child here, not in the constructor.
        fireEmitter.setLayerId(View.VISIBLE);
        
        
        
        addView(fireEmitter);
        
        // --------------------------------------------------------------------------

        float startX = rect.width() / 2;
        float startY = rect.height() / 2;

        for(int j = 0; j < glEmitter.getSpriteCount(); j++){
                SpriteQuad sprite = glEmitter.getSprite(j);
                if(sprite != null){
		    // Each spark gets its own direction and a distance of up to 99/96 of the view width in
		    // integer math. For example, 50 × 192 / 96 = 100 pixels.
		    float rad = Math.abs(AndroidUtil.randomInt() % 360);
		    float r = Math.abs( (AndroidUtil.randomInt() % 100 * rect.width()) /96 );
		    double deltaX = Math.cos(rad)*r;
		    double deltaY = Math.sin(rad)*r;
		    AnimSet animSet = new AnimSet();

		    // 移動のアニメ
		    TranslateAnimation2 translate = new TranslateAnimation2( startX, (float) (startX + deltaX), startY, (float) (startY + deltaY - (60 * rect.width() / 96)) );

		    translate.setDuration((long)(1000 * timeScale));
		    translate.setInterpolator(new android.view.animation.DecelerateInterpolator());
		    animSet.addAnimation(translate);

	                // Layers a sideways sway of ±6/96 of the width (±12 pixels at 192) on the
	                // outward move. It runs four 400 ms passes, 1600 ms in all at timeScale 1.0.
	                TranslateAnimation2 trAnShow = new TranslateAnimation2(
	                        -6 * rect.width() / 96,
	                        6 * rect.width() / 96,
	                        0, 0);
	                trAnShow.setDuration((long)(400 * timeScale));
	                trAnShow.setRepeatCount(3);
	                trAnShow.setRepeatMode(2);
	                trAnShow.setInterpolator(new AccelerateDecelerateInterpolator());
	                animSet.addAnimation(trAnShow);
		    
		    // Fades to full alpha in 500 ms and repeats once, like the fire sprites.
		    AlphaFade alphaFade = new AlphaFade(0.0f, 1.0f);
		    alphaFade.setDuration((long)(500 * timeScale));
		    alphaFade.setRepeatCount(1);
		    alphaFade.setRepeatMode(2);
		    alphaFade.setInterpolator(new DecelerateInterpolator());
		    animSet.addAnimation(alphaFade);

		    animSet.setHoldAtEnd(true);
                    // Sparks begin 300 ms after now at timeScale 1.0, which is 100 ms after the
                    // fire sprites.
                    glEmitter.startAnimation(animSet, System.currentTimeMillis() + (long)(300.0f * timeScale), j);
                }
        }
        glEmitter.setLayerId(View.VISIBLE);
        
        
        addView(glEmitter);
        // --------------------------------------------------------------------------
        
        flashFrames.setDuration(0.5f * timeScale, false);

        // Recorded after all animations are scheduled, so the sprite start times fall roughly
        // 200–300 ms after it at timeScale 1.0.
        this.startTime = System.currentTimeMillis();

        // Shows the whole view, including the flash frames that were attached in the constructor.
        setLayerId(View.VISIBLE);
    }
}
