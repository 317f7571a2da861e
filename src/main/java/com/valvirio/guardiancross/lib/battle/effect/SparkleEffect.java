/*
 * Draws one sprite over a six-frame FrameAnimation, both inset to 80% of the effect's area. play()
 * restores the sprite to full alpha, starts a fade-out and sets the frame sequence length, all
 * scaled by progress (default 1.0). The passed Rect is read but not modified.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class SparkleEffect extends EffectBase {
    public float progress;
    private Rect frameBounds;
    private GLView sprite;
    private FrameAnimation frames;

    public SparkleEffect(Context context, Rect rect) {
        super(context, rect);

        if (rect == null) {
            return;
        }

        setBoundsFromRect(rect);

        // Starts as the full area at the origin and stays that size if creating the sprite throws,
        // because the inset is computed after construction.
        Rect balloomBounds = new Rect(0, 0, rect.width(), rect.height());

        // add sprite.

        try {
            sprite = new GLView("btl_eff12_3_1.png");
            // Insets by a tenth on each side with int truncation: a 200x100 rect gives (19, 9,
            // 179, 89).
            balloomBounds.left = (int) (rect.width() * 0.19999999f / 2.0f);
            balloomBounds.top = (int) (rect.height() * 0.19999999f / 2.0f);
            balloomBounds.right = (int) (balloomBounds.left + rect.width() * 0.8f);
            balloomBounds.bottom = (int) (balloomBounds.top + rect.height() * 0.8f);

            sprite.setLayerId(4);
            sprite.setBoundsFromRect(balloomBounds);
            this.addView(sprite);
        } catch (Exception e) {
            GlUtils.logDebugTagged("GLView", "GLView throw exception.");
        }

        // The frame animation uses the same Rect object as the sprite.
        frameBounds = balloomBounds;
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
        AlphaFade a1 = new AlphaFade(1.0f, 0.0f);
        // 100*progress ms wait and 1000*progress ms fade: 100 ms and 1000 ms at 1.0.
        a1.setStartOffset((long) (100.0f * progress));
        a1.setDuration((long) (1.0f * 1000.0f * progress));
        a1.setHoldAtEnd(true);
        // Resets alpha first, so a repeated play() starts from opaque.
        sprite.setAlpha(1.0f);
        sprite.startAnimation(a1);

        frames.setDuration(0.3f * progress, false);

        // Moves the sprite from layer 4, set at construction, to layer 0 after its animation
        // starts.
        sprite.setLayerId(0);
    }

    @Override
    public void centerAt(int x, int y) {
        super.centerAt(x, y);
    }

}
