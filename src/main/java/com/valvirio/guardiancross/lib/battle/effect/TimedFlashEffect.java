/*
 * Places one sprite over a six-frame FrameAnimation, both covering the effect's area from its
 * origin. play() resets the sprite to opaque and starts its fade-out, both timed by progress
 * (default 1.0). It then sets the frame sequence length and records startTime.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class TimedFlashEffect extends EffectBase {
    public float progress;

    public long startTime;

    private Rect frameBounds;

    private GLView sprite;

    private FrameAnimation frames;

    public TimedFlashEffect(Context context, Rect rect) {
        super(context, rect);

        if (rect == null) {
            return;
        }

        setBoundsFromRect(rect);

        int width = rect.width();
        int height = rect.height();

        // Rewrites the caller's Rect in place to the same size at (0,0); for example
        // (40,60,140,160) becomes (0,0,100,100).
        rect.left = 0;
        rect.top = 0;
        rect.right = width + rect.left;
        rect.bottom = height + rect.top;

        // add sprite.

        try {
            sprite = new GLView("btl_eff1_2.png");
            sprite.setLayerId(4);
            sprite.setBoundsFromRect(rect);
            this.addView(sprite);
        } catch (Exception e) {
            GlUtils.logDebugTagged("GLView", "GLView throw exception.");
        }

        // frameBounds refers to the same Rect object as rect.
        frameBounds = rect;
        frames = new FrameAnimation();
        frames.addFile("btl_eff12_1_1.png");
        frames.addFile("btl_eff12_1_2.png");
        frames.addFile("btl_eff12_1_3.png");
        frames.addFile("btl_eff12_1_4.png");
        frames.addFile("btl_eff12_1_5.png");
        frames.addFile("btl_eff12_1_6.png");
        frames.setBoundsFromRect(frameBounds);
        addView(frames);
        progress = 1.0f;
    }

    @Override
    public void release() {
        sprite = null;
        removeAllViews();
    }

    @Override
    public void play() {
        // Restores full alpha so a repeated play() starts from opaque.
        sprite.setAlpha(1.0f);

        AlphaFade a1 = new AlphaFade(1.0f, 0.0f);
        // At progress 1.0 the fade waits 100 ms and lasts 1000 ms; at 0.5 it waits 50 ms and lasts
        // 500 ms.
        a1.setStartOffset((long) (0.1f * progress * 1000.0f));
        a1.setDuration((long) (1.0f * progress * 1000.0f));
        a1.setHoldAtEnd(true);

        sprite.startAnimation(a1);

        // Drops the sprite from layer 4, set at construction, to layer 0 once its fade has
        // started.
        sprite.setLayerId(0);

        // The six frames span 0.3*progress seconds.
        frames.setDuration(0.3f * progress, false);

        startTime = System.currentTimeMillis();
    }
}
