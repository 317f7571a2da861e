/*
 * Pops up a signed number as colored text at a given point. show() builds the text view from a
 * layout, scales it in, fades it out and posts a delayed message whose NumberPopupHandler calls
 * finish() to notify the listener. release() removes that message and detaches the view; listener
 * and callbackKey are public fields set by the caller.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

import jp.co.bellatix.log.GlUtils;

@SuppressWarnings("deprecation")
public class NumberPopupView extends FrameLayout
{
    public NumberPopupHandler	handler		= null;

    public TextView				valueText;

    public OnCompleteListener	listener	= null;

    public String				callbackKey	= null;

    public NumberPopupView(Context context)
    {
        super(context);
    }

    public void show(int val, Point pt, int color)
    {
        // Zero shows as +0; a negative value is split into a minus sign and its magnitude, so -12
        // becomes "-" and 12, printed as -12.
        String signal = "+";

        if (val < 0)
        {
            val = Math.abs(val);
            signal = "-";
        }

        LayoutBuilder lb = new LayoutBuilder("i_effect.csv");
        // Each call adds a new TextView, and valueText refers only to the newest one.
        valueText = (TextView) lb.createView("number");
        lb.release();

        LayoutParams layout = (LayoutParams) valueText.getLayoutParams();
        // The left and top margins place the text's corner at pt inside this FrameLayout.
        layout.setMargins(pt.x, pt.y, pt.x + layout.width, pt.y + layout.height);
        valueText.setLayoutParams(layout);
        valueText.setGravity(Gravity.CENTER);
        valueText.setTextColor(color);
        valueText.setText(GlUtils.formatLocalized("%s%d", signal, val));
        valueText.setBackgroundColor(Color.TRANSPARENT);

        addView(this.valueText);

        AnimationSet anim = new AnimationSet(true);
        // Scales up from 50% over 200 ms, then fades from 500 to 1000 ms with fillAfter keeping it
        // invisible; the 1000 ms message below calls finish() as the fade ends.
        ScaleAnimation scale = new ScaleAnimation(0.5f, 1, 0.5f, 1, layout.width / 2, layout.height / 2);
        scale.setDuration(200);
        anim.addAnimation(scale);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(500);
        alpha.setStartOffset(500);
        anim.addAnimation(alpha);
        anim.setFillAfter(true);
        valueText.startAnimation(anim);

        this.handler = null;
        this.handler = new NumberPopupHandler(this);
        this.handler.sendEmptyMessageDelayed(1, 1000);

    }

    public void finish()
    {
        if (this.handler != null)
            this.handler = null;

        if (this.listener != null)
            this.listener.onComplete(this.callbackKey);

    }

    public void release()
    {
        if (this.handler != null)
        {
            this.handler.removeMessages(1);
            this.handler = null;
        }

        AndroidUtil.removeAllChildren(this);
        AndroidUtil.removeFromParent(this);

        this.callbackKey = null;

        if (valueText != null)
        {
            // Only the reference is dropped here; the view itself was removed from this layout
            // above.
            valueText = null;
        }

    }

}
