/*
 * Shows one sprite above a six-frame FrameAnimation, both covering the effect's area from its own
 * origin. play() starts a fade-out on the sprite and sets the frame sequence length, both scaled
 * by progress (default 1.0). startTime records when play() ran.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class FlashEffect3 extends EffectBase {
    public float progress;

    public long startTime;

    private Rect frameBounds;

    private GLView sprite;

    private FrameAnimation frames;

    public FlashEffect3(Context context, Rect rect) {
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
            sprite = new GLView("btl_eff12_3_1.png");
            sprite.setBoundsFromRect(rect);
            sprite.setLayerId(4);
            this.addView(sprite);
        } catch (Exception e) {
            GlUtils.logDebugTagged("GLView", "GLView throw exception.");
        }

        // frameBounds refers to the same Rect object as rect, not a copy.
        frameBounds = rect;
        frames = new FrameAnimation();
        frames.addFile("btl_eff12_2_1.png");
        frames.addFile("btl_eff12_2_2.png");
        frames.addFile("btl_eff12_2_3.png");
        frames.addFile("btl_eff12_2_4.png");
        frames.addFile("btl_eff12_2_5.png");
        frames.addFile("btl_eff12_2_6.png");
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
        AlphaFade a1 = new AlphaFade(1.0f, 0.0f);
        // At progress 1.0 the fade waits 100 ms and lasts 1000 ms; at 0.5 it waits 50 ms and lasts
        // 500 ms.
        a1.setStartOffset((long) (0.1f * progress * 1000.0f));
        a1.setDuration((long) (1.0f * progress * 1000.0f));
        a1.setHoldAtEnd(true);

        // Moves the sprite from layer 4, set at construction, to layer 0 once playback begins.
        sprite.setLayerId(0);
        sprite.startAnimation(a1);

        // The six frames span 0.3*progress seconds, 0.3 s at the default.
        frames.setDuration(0.3f * progress, false);

        startTime = System.currentTimeMillis();
    }

    @Override
    public void centerAt(int x, int y) {
        super.centerAt(x, y);
    }

}
