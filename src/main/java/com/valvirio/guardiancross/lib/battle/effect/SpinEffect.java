/*
 * Holds one sprite that fills the effect and starts invisible. play() makes the sprite opaque and
 * runs a translation, a repeating full spin around the centre and a fade-out together in one held
 * AnimSet. All durations in play() are multiplied by progress.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class SpinEffect extends EffectBase {
    /**
     * A field default of 0 until set; every duration in play() is a multiple of it.
     */
    public float progress;

    private GLView sprite;

    public SpinEffect(Context context, Rect rect) {
        super(context, rect);

        if (rect == null) {
            return;
        }

        setBoundsFromRect(rect);

        try {
            sprite = new GLView("btl_eff15_2_1.png");
            sprite.setPositionAndSize(0, 0, rect.width(), rect.height());
            // Hidden until play() sets alpha back to 1.
            sprite.setAlpha(0.0f);
            addView(sprite);
        } catch (Exception e) {
            GlUtils.logException(getClass().getSimpleName(), e);
        }
    }

    @Override
    public void release() {
        if (sprite != null) {
            sprite = null;
        }
        removeAllViews();
    }

    @Override
    public void play() {
        Rect rect = getRect();

        AnimSet set = new AnimSet();

        // The translation's last argument is -8 times the rect height: -400 for a 50-px-high rect.
        TranslateAnimation2 a = new TranslateAnimation2(0, 0, 0, -rect.height() * 8);
        a.setDuration((long) (500.0f * progress));
        set.addAnimation(a);

        // Integer division happens before widening, so a width of 101 gives a pivot of 50.0.
        float pivotX = rect.width() / 2;
        float pivotY = rect.height() / 2;
        GLRotateAnimation a2 = new GLRotateAnimation(0, 360, pivotX, pivotY);
        // Each 360-degree turn lasts 250*progress ms, and the turn is set to repeat 2 times.
        a2.setRepeatCount(2.0f);
        a2.setDuration((long) (125.0f * 2 * progress));
        set.addAnimation(a2);

        AlphaFade a3 = new AlphaFade(1.0f, 0.0f);
        a3.setDuration((long) (500.0f * progress));
        set.addAnimation(a3);

        // Held at the end, the sprite keeps its final offset and zero alpha.
        set.setHoldAtEnd(true);

        sprite.setAlpha(1.0f);
        sprite.startAnimation(set);
    }

    @Override
    /**
     * 中心を設定
     */
    public void centerAt(int x, int y) {
        super.centerAt(x, y);
    }

    /**
     * 中心座標を取得
     */
    public Point getCenter() {
        // centerX and centerY are integer midpoints of the current rect.
        Rect rect = getRect();

        Point pt = new Point(rect.centerX(), rect.centerY());

        return pt;
    }

}
