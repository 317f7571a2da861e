/*
 * Shows an Android view overlay in four timed phases. A full-screen overlay fades to 0.6 black,
 * then a title pops in while a second image blinks. Next the title grows and fades out as the
 * blink stops and the overlay clears, and finally the listener is told the effect finished.
 * start() attaches the three views and posts the first step message; each EffectStepHandler
 * message calls advance(), which runs the current phase, posts the next message and increments
 * phase. release() removes the pending message, detaches everything and releases the views.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ui.ImageFrame;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.fentevan.payment.RootViewController;

@SuppressWarnings("deprecation")
public class EffectSparkView extends FrameLayout
{

    private ImageSubView				overlayView;
    private ImageSubView				titleView;

    private ImageSubView				flashView;

    /**
     * Handler holding the next step message; a new instance replaces it at every step.
     */
    public EffectStepHandler			handler;

    public OnCompleteListener			listener;

    /**
     * Key handed back to the listener so it can tell which effect completed.
     */
    public String						callbackKey;

    /**
     * Phase that advance() runs next, 0 to 3 in order.
     */
    private int							phase;

    public EffectSparkView(Context context)
    {
        super(context);

        // The overlay covers the whole screen rect and starts fully transparent; phase 0 paints it
        // black as its fade-in starts, and the alpha animations set how much of it shows.
        Rect rect = RootViewController.getScreenRect();
        overlayView = new ImageSubView(RootViewController.getAppContext()).withRect(rect);
        overlayView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        LayoutBuilder layoutBuilder = new LayoutBuilder("i_effect.csv");
        titleView = (ImageSubView) layoutBuilder.createView("mission_start1");
        // The blinking view is a separate ImageSubView sized and placed like flashBase, showing
        // flashBase's image, which stays owned by flashBase.
        ImageFrame flashBase = (ImageFrame) layoutBuilder.createView("mission_start2");
        layoutBuilder.release();

        flashView = new ImageSubView(context);
        flashView.setLayoutParams(flashBase.getLayoutParams());
        flashView.imageView.setImageDrawable(flashBase.imageView.getDrawable());
    }

    public void start()
    {

        // Children are added in this order so that the overlay sits behind the title and flash
        // images in the FrameLayout.
        removeAllViews();
        addView(overlayView);
        addView(titleView);
        addView(flashView);

        this.handler = null;
        this.handler = new EffectStepHandler(this);
        // Phase 0 fires 100 ms later; the full run is 100 + 600 + 600 + 1000 = 2300 ms from
        // start() to finish(). Resetting phase after posting still comes first, because the
        // message is delayed.
        this.handler.sendEmptyMessageDelayed(1, 100);

        this.phase = 0;

    }

    /**
     * Runs once per step message on the handler's thread, and each phase posts the next message
     * with the delay it needs.
     */
    public void advance()
    {
        if (this.phase == 0)
        {
            // fade in overlay
            AlphaAnimation animation = new AlphaAnimation(0, 0.6f);
            animation.setDuration(600);
            // fillAfter keeps the overlay at 0.6 after the animation ends instead of letting it
            // return to its unanimated look.
            animation.setFillAfter(true);

            this.overlayView.setBackgroundColor(Color.BLACK);
            this.overlayView.startAnimation(animation);

            this.handler = null;
            this.handler = new EffectStepHandler(this);
            this.handler.sendEmptyMessageDelayed(1, 600);
        }
        else if (this.phase == 1)
        {
            // animate title
            AnimationSet anim = new AnimationSet(true);

            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(200);

            // Scales from 10% to full size about the title's centre, using integer halves of its
            // rect.
            ScaleAnimation scale = new ScaleAnimation(0.1f, 1, 0.1f, 1, titleView.getRect().width() / 2,
                    titleView.getRect().height() / 2);
            scale.setDuration(200);
            scale.setInterpolator(new AccelerateInterpolator());

            anim.addAnimation(alpha);
            anim.addAnimation(scale);

            titleView.startAnimation(anim);

            // blink flash view
            alpha = new AlphaAnimation(0, 1);
            // Waits 200 ms, until the title's pop-in ends, then fades 0 to 1 over 100 ms and
            // reverses forever, one on-off cycle every 200 ms.
            alpha.setDuration(100);
            alpha.setStartOffset(200);

            alpha.setRepeatCount(Animation.INFINITE);
            alpha.setRepeatMode(AlphaAnimation.REVERSE);

            alpha.setFillAfter(true);

            flashView.setVisibility(VISIBLE);
            flashView.startAnimation(alpha);

            this.handler = null;
            this.handler = new EffectStepHandler(this);
            // Phase 2 begins after 600 ms of blinking.
            this.handler.sendEmptyMessageDelayed(1, 600);
        }
        else if (this.phase == 2)
        {
            // animate out title
            AnimationSet anim = new AnimationSet(true);
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            ScaleAnimation scale = new ScaleAnimation(1f, 3.5f, 1f, 3.5f, titleView.getRect().width() / 2,
                    titleView.getRect().height() / 2);
            // The title grows to 3.5 times its size while fading over 800 ms, and fillAfter keeps
            // it invisible afterwards.
            scale.setDuration(800);
            scale.setInterpolator(new AccelerateDecelerateInterpolator());
            alpha.setDuration(800);
            alpha.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addAnimation(alpha);
            anim.addAnimation(scale);
            anim.setFillAfter(true);
            titleView.startAnimation(anim);

            // stop and hide the flash
            flashView.clearAnimation();
            flashView.setVisibility(INVISIBLE);

            // fade out overlay
            alpha = new AlphaAnimation(0.6f, 0);
            alpha.setDuration(600);
            alpha.setFillAfter(true);
            this.overlayView.startAnimation(alpha);

            this.handler = null;
            this.handler = new EffectStepHandler(this);
            // The 1000 ms wait outlasts both the title's 800 ms and the overlay's 600 ms exits
            // before finish() runs.
            this.handler.sendEmptyMessageDelayed(1, 1000);
        }
        else if (this.phase == 3)
        {
            this.finish();
        }

        this.phase++;

    }

    /**
     * Reports completion but leaves the views attached; the caller still has to call release().
     */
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
            // Dropping the queued message keeps a later advance() from touching views released
            // below.
            this.handler.removeMessages(1);
            this.handler = null;
        }

        AndroidUtil.removeAllChildren(this);
        AndroidUtil.removeFromParent(this);

        if (overlayView != null)
        {
            overlayView.release();
            overlayView = null;
        }

        if (titleView != null)
        {
            titleView.release();
            titleView = null;
        }

        if (flashView != null)
        {
            flashView.release();
            flashView = null;
        }

    }

}
