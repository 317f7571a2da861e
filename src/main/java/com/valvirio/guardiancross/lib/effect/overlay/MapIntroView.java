/*
 * Plays a full-screen timed intro in stages. First comes a dark backdrop, a base and a line that
 * slide in from the left, and eight letter parts that slide in from far left with staggered
 * timings. Then a "set" image grows and fades, a second image appears with a sliding highlight,
 * and the whole view fades. start plays a sound and posts the first handler message, and each
 * playStep runs the current step and posts the next message with a delay, so steps 0 to 4 run in
 * order on the handler's thread. After step 4 the listener gets "comp", and release stops the
 * sequence and frees the parts.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.AnimationQueue;
import com.valvirio.guardiancross.lib.ui.ImageFrame;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import jp.co.fentevan.payment.RootViewController;

public class MapIntroView extends FrameLayout {
    /**
     * Set by start and cleared by onStepsComplete and release; playStep acts only while it is
     * non-null, so clearing it turns any message still queued into a no-op and ends the sequence.
     */
    public MapIntroHandler handler = null;
    /**
     * Receives "comp" when step 4 runs; release clears it so no callback can follow.
     */
    public OnCompleteListener listener = null;
    /**
     * Index of the step playStep runs next: 0 to 4 do work, and after step 4 it becomes 5, which
     * matches no branch.
     */
    private int step = 0;
    public String name = null;
    /**
     * Black backdrop sized to the full screen rect; step 0 queues an alpha hold at 0.6 followed by
     * a fade from 0.6 to 0.
     */
    private ImageSubView compBackground;
    private ImageSubView compBase;
    private ImageSubView compLine;
    /**
     * compC through compE2 are the eight letter parts, and step 0 gives each one its own animation
     * queue with the same pattern of hidden start, entry and exit.
     */
    private ImageSubView compC;
    private ImageSubView compO;
    private ImageSubView compM;
    private ImageSubView compP;
    private ImageSubView compL;
    private ImageSubView compE1;
    private ImageSubView compT;
    private ImageSubView compE2;
    /**
     * Shown in step 1, where it grows to 1.4 times its size around its centre while fading out.
     */
    private ImageSubView compSet;
    /**
     * Shown in step 2; it hosts compHighlight and the image that step adds.
     */
    private ImageSubView compSet2;
    /**
     * Child of compSet2 rather than of this view, so its position and slide are measured inside
     * compSet2 and it can only appear while compSet2 is visible.
     */
    private ImageFrame compHighlight;

    public MapIntroView(Context context, OnCompleteListener listener) {
        super(context);
        this.listener = listener;
        // The screen rect from RootViewController sizes both this view and the backdrop, so the
        // overlay covers the whole screen.
        Rect rect = RootViewController.getScreenRect();
        this.setLayoutParams(new LayoutParams(rect.width(), rect.height()));
        this.compBackground = new ImageSubView(context).withRect(rect);
        this.compBackground.setBackgroundColor(Color.BLACK);
        this.compBackground.setAlpha(153);
        this.addView(this.compBackground);
        // Every part below is created by name from the "i_effect.csv" layout and set to GONE right
        // after being added, so only the backdrop shows until playStep reveals each part.
        LayoutBuilder layout = new LayoutBuilder("i_effect.csv");
        this.compBase = (ImageSubView)layout.createView("main_map_comp_base");
        this.addView(this.compBase);
        this.compBase.setVisibility(View.GONE);
        this.compLine = (ImageSubView)layout.createView("main_map_comp_line");
        this.addView(this.compLine);
        this.compLine.setVisibility(View.GONE);
        this.compC = (ImageSubView)layout.createView("main_map_comp_c");
        this.addView(this.compC);
        this.compC.setVisibility(View.GONE);
        this.compO = (ImageSubView)layout.createView("main_map_comp_o");
        this.addView(this.compO);
        this.compO.setVisibility(View.GONE);
        this.compM = (ImageSubView)layout.createView("main_map_comp_m");
        this.addView(this.compM);
        this.compM.setVisibility(View.GONE);
        this.compP = (ImageSubView)layout.createView("main_map_comp_p");
        this.addView(this.compP);
        this.compP.setVisibility(View.GONE);
        this.compL = (ImageSubView)layout.createView("main_map_comp_l");
        this.addView(this.compL);
        this.compL.setVisibility(View.GONE);
        this.compE1 = (ImageSubView)layout.createView("main_map_comp_e1");
        this.addView(this.compE1);
        this.compE1.setVisibility(View.GONE);
        this.compT = (ImageSubView)layout.createView("main_map_comp_t");
        this.addView(this.compT);
        this.compT.setVisibility(View.GONE);
        this.compE2 = (ImageSubView)layout.createView("main_map_comp_e2");
        this.addView(this.compE2);
        this.compE2.setVisibility(View.GONE);
        this.compSet = (ImageSubView)layout.createView("main_map_comp_set");
        this.addView(this.compSet);
        this.compSet.setVisibility(View.GONE);
        this.compSet2 = (ImageSubView)layout.createView("main_map_comp_set2");
        this.addView(this.compSet2);
        this.compSet2.setVisibility(View.GONE);
        this.compHighlight = (ImageFrame)layout.createView("main_map_comp_hl");
        this.compSet2.addView(this.compHighlight);
        this.compHighlight.setVisibility(View.GONE);
        // The builder is released once every part exists; nothing after the constructor uses it.
        layout.release();
    }

    /**
     * Resets to step 0, plays sound effect "SE12" and creates a fresh handler whose first message
     * runs playStep 20 ms later.
     */
    public void start() {
        this.step = 0;
        SoundScreen.getInstance().playSe("SE12");
        this.handler = null;
        this.handler = new MapIntroHandler(this);
        this.handler.sendEmptyMessageDelayed(1, 20L);
    }

    // Runs one step of the sequence; each step schedules the next one through the handler.
    public void playStep() {
        if(this.handler != null) {
            // Step 0 sets up the backdrop, base, line and letter animations and schedules step 1
            // for 1700 ms later, so with start's 20 ms delay step 1 runs about 1720 ms after
            // start.
            if(this.step == 0) {
                // The backdrop queue gets a 200 ms hold at alpha 0.6 at timing value 0, then a 400
                // ms fade from 0.6 to 0 at timing value 2500; fill-after keeps the end alpha once
                // each one finishes.
                AnimationQueue queue = new AnimationQueue(this.compBackground);
                AlphaAnimation fadein = new AlphaAnimation(0.6F, 0.6F);
                fadein.setDuration(200L);
                fadein.setFillAfter(true);
                queue.addAnimation(fadein, 0L);
                AlphaAnimation fadeout = new AlphaAnimation(0.6F, 0.0F);
                fadeout.setDuration(400L);
                fadeout.setFillAfter(true);
                queue.addAnimation(fadeout, 2500L);
                queue.setRepeatCount(1);
                queue.startSequence();
                AnimationQueue baseQueue = new AnimationQueue(this.compBase);
                AnimationQueue lineQueue = new AnimationQueue(this.compLine);
                // AnimationSet(true) makes each set's fade and slide share one interpolator; both
                // children run 500 ms.
                AnimationSet baseIn = new AnimationSet(true);
                AnimationSet lineIn = new AnimationSet(true);
                AlphaAnimation baseFadeIn = new AlphaAnimation(0.0F, 1.0F);
                baseFadeIn.setDuration(500L);
                AlphaAnimation lineFadeIn = new AlphaAnimation(0.0F, 1.0F);
                lineFadeIn.setDuration(500L);
                // Each slide starts one of its own widths to the left and ends at the layout
                // position, e.g. a 300 px wide base starts at an x offset of -300.
                TranslateAnimation baseSlideIn = new TranslateAnimation((float)(-this.compBase.getRect().width()), 0.0F, 0.0F, 0.0F);
                baseSlideIn.setDuration(500L);
                TranslateAnimation lineSlideIn = new TranslateAnimation((float)(-this.compLine.getRect().width()), 0.0F, 0.0F, 0.0F);
                lineSlideIn.setDuration(500L);
                baseIn.addAnimation(baseFadeIn);
                baseIn.addAnimation(baseSlideIn);
                lineIn.addAnimation(lineFadeIn);
                lineIn.addAnimation(lineSlideIn);
                // Base and line become visible here, before their entry sets are queued at timing
                // value 300.
                this.compBase.setVisibility(View.VISIBLE);
                this.compLine.setVisibility(View.VISIBLE);
                baseQueue.addAnimation(baseIn, 300L);
                lineQueue.addAnimation(lineIn, 300L);
                // The base only fades out, while the line's exit reverses its entry by sliding
                // back one own-width to the left as it fades; both last 500 ms with fill-after so
                // they stay hidden.
                AlphaAnimation baseFadeOut = new AlphaAnimation(1.0F, 0.0F);
                baseFadeOut.setDuration(500L);
                baseFadeOut.setFillAfter(true);
                baseQueue.addAnimation(baseFadeOut, 2500L);
                AnimationSet lineOut = new AnimationSet(true);
                AlphaAnimation lineFadeOut = new AlphaAnimation(1.0F, 0.0F);
                lineFadeOut.setDuration(500L);
                lineFadeOut.setFillAfter(true);
                TranslateAnimation lineSlideOut = new TranslateAnimation(0.0F, (float)(-this.compLine.getRect().width()), 0.0F, 0.0F);
                lineSlideOut.setDuration(500L);
                lineSlideOut.setFillAfter(true);
                lineOut.addAnimation(lineSlideOut);
                lineOut.addAnimation(lineFadeOut);
                lineQueue.addAnimation(lineOut, 2500L);
                AnimationQueue cQueue = new AnimationQueue(this.compC);
                AnimationQueue oQueue = new AnimationQueue(this.compO);
                AnimationQueue mQueue = new AnimationQueue(this.compM);
                AnimationQueue pQueue = new AnimationQueue(this.compP);
                AnimationQueue lQueue = new AnimationQueue(this.compL);
                AnimationQueue e1Queue = new AnimationQueue(this.compE1);
                AnimationQueue tQueue = new AnimationQueue(this.compT);
                AnimationQueue e2Queue = new AnimationQueue(this.compE2);
                // The blank animations hold alpha at 0 with fill-after and no duration set; each
                // letter queue takes one first, at timing value 0, ahead of its entry animation.
                AlphaAnimation blank = new AlphaAnimation(0.0F, 0.0F);
                blank.setFillAfter(true);
                AlphaAnimation blank1 = new AlphaAnimation(0.0F, 0.0F);
                blank1.setFillAfter(true);
                AlphaAnimation blank2 = new AlphaAnimation(0.0F, 0.0F);
                blank2.setFillAfter(true);
                AlphaAnimation blank3 = new AlphaAnimation(0.0F, 0.0F);
                blank3.setFillAfter(true);
                AlphaAnimation blank4 = new AlphaAnimation(0.0F, 0.0F);
                blank4.setFillAfter(true);
                AlphaAnimation blank5 = new AlphaAnimation(0.0F, 0.0F);
                blank5.setFillAfter(true);
                AlphaAnimation blank6 = new AlphaAnimation(0.0F, 0.0F);
                blank6.setFillAfter(true);
                AlphaAnimation blank7 = new AlphaAnimation(0.0F, 0.0F);
                blank7.setFillAfter(true);
                // Each letter enters with a fade-in plus a 500 ms slide from ten of its own widths
                // to the left, e.g. a 40 px wide letter starts 400 px left of its place.
                AnimationSet cIn = new AnimationSet(true);
                AlphaAnimation cFadeIn = new AlphaAnimation(0.0F, 1.0F);
                TranslateAnimation cSlideIn = new TranslateAnimation((float)(-this.compC.getRect().width() * 10), 0.0F, 0.0F, 0.0F);
                cSlideIn.setDuration(500L);
                cIn.addAnimation(cFadeIn);
                cIn.addAnimation(cSlideIn);
                AnimationSet oIn = new AnimationSet(true);
                AlphaAnimation oFadeIn = new AlphaAnimation(0.0F, 1.0F);
                TranslateAnimation oSlideIn = new TranslateAnimation((float)(-this.compO.getRect().width() * 10), 0.0F, 0.0F, 0.0F);
                oSlideIn.setDuration(500L);
                oIn.addAnimation(oFadeIn);
                oIn.addAnimation(oSlideIn);
                AnimationSet mIn = new AnimationSet(true);
                AlphaAnimation mFadeIn = new AlphaAnimation(0.0F, 1.0F);
                TranslateAnimation mSlideIn = new TranslateAnimation((float)(-this.compM.getRect().width() * 10), 0.0F, 0.0F, 0.0F);
                mSlideIn.setDuration(500L);
                mIn.addAnimation(mFadeIn);
                mIn.addAnimation(mSlideIn);
                AnimationSet pIn = new AnimationSet(true);
                AlphaAnimation pFadeIn = new AlphaAnimation(0.0F, 1.0F);
                TranslateAnimation pSlideIn = new TranslateAnimation((float)(-this.compP.getRect().width() * 10), 0.0F, 0.0F, 0.0F);
                pSlideIn.setDuration(500L);
                pIn.addAnimation(pFadeIn);
                pIn.addAnimation(pSlideIn);
                AnimationSet lIn = new AnimationSet(true);
                AlphaAnimation lFadeIn = new AlphaAnimation(0.0F, 1.0F);
                TranslateAnimation lSlideIn = new TranslateAnimation((float)(-this.compL.getRect().width() * 10), 0.0F, 0.0F, 0.0F);
                lSlideIn.setDuration(500L);
                lIn.addAnimation(lFadeIn);
                lIn.addAnimation(lSlideIn);
                AnimationSet e1In = new AnimationSet(true);
                AlphaAnimation e1FadeIn = new AlphaAnimation(0.0F, 1.0F);
                TranslateAnimation e1SlideIn = new TranslateAnimation((float)(-this.compE1.getRect().width() * 10), 0.0F, 0.0F, 0.0F);
                e1SlideIn.setDuration(500L);
                e1In.addAnimation(e1FadeIn);
                e1In.addAnimation(e1SlideIn);
                AnimationSet tIn = new AnimationSet(true);
                AlphaAnimation tFadeIn = new AlphaAnimation(0.0F, 1.0F);
                TranslateAnimation tSlideIn = new TranslateAnimation((float)(-this.compT.getRect().width() * 10), 0.0F, 0.0F, 0.0F);
                tSlideIn.setDuration(500L);
                tIn.addAnimation(tFadeIn);
                tIn.addAnimation(tSlideIn);
                AnimationSet e2In = new AnimationSet(true);
                AlphaAnimation e2FadeIn = new AlphaAnimation(0.0F, 1.0F);
                TranslateAnimation e2SlideIn = new TranslateAnimation((float)(-this.compE2.getRect().width() * 10), 0.0F, 0.0F, 0.0F);
                e2SlideIn.setDuration(500L);
                e2In.addAnimation(e2FadeIn);
                e2In.addAnimation(e2SlideIn);
                cQueue.addAnimation(blank, 0L);
                oQueue.addAnimation(blank1, 0L);
                mQueue.addAnimation(blank2, 0L);
                pQueue.addAnimation(blank3, 0L);
                lQueue.addAnimation(blank4, 0L);
                e1Queue.addAnimation(blank5, 0L);
                tQueue.addAnimation(blank6, 0L);
                e2Queue.addAnimation(blank7, 0L);
                // Entry timing values rise by 50 per letter, from 400 for compC to 750 for compE2,
                // while every exit below uses 2500.
                cQueue.addAnimation(cIn, 400L);
                oQueue.addAnimation(oIn, 450L);
                mQueue.addAnimation(mIn, 500L);
                pQueue.addAnimation(pIn, 550L);
                lQueue.addAnimation(lIn, 600L);
                e1Queue.addAnimation(e1In, 650L);
                tQueue.addAnimation(tIn, 700L);
                e2Queue.addAnimation(e2In, 750L);
                // Each exit is a 500 ms fade from 1 to 0 with fill-after, so the letter stays
                // transparent once its fade ends.
                AlphaAnimation cFadeOut = new AlphaAnimation(1.0F, 0.0F);
                cFadeOut.setDuration(500L);
                cFadeOut.setFillAfter(true);
                AlphaAnimation oFadeOut = new AlphaAnimation(1.0F, 0.0F);
                oFadeOut.setDuration(500L);
                oFadeOut.setFillAfter(true);
                AlphaAnimation mFadeOut = new AlphaAnimation(1.0F, 0.0F);
                mFadeOut.setDuration(500L);
                mFadeOut.setFillAfter(true);
                AlphaAnimation pFadeOut = new AlphaAnimation(1.0F, 0.0F);
                pFadeOut.setDuration(500L);
                pFadeOut.setFillAfter(true);
                AlphaAnimation lFadeOut = new AlphaAnimation(1.0F, 0.0F);
                lFadeOut.setDuration(500L);
                lFadeOut.setFillAfter(true);
                AlphaAnimation e1FadeOut = new AlphaAnimation(1.0F, 0.0F);
                e1FadeOut.setDuration(500L);
                e1FadeOut.setFillAfter(true);
                AlphaAnimation tFadeOut = new AlphaAnimation(1.0F, 0.0F);
                tFadeOut.setDuration(500L);
                tFadeOut.setFillAfter(true);
                AlphaAnimation e2FadeOut = new AlphaAnimation(1.0F, 0.0F);
                e2FadeOut.setDuration(500L);
                e2FadeOut.setFillAfter(true);
                cQueue.addAnimation(cFadeOut, 2500L);
                oQueue.addAnimation(oFadeOut, 2500L);
                mQueue.addAnimation(mFadeOut, 2500L);
                pQueue.addAnimation(pFadeOut, 2500L);
                lQueue.addAnimation(lFadeOut, 2500L);
                e1Queue.addAnimation(e1FadeOut, 2500L);
                tQueue.addAnimation(tFadeOut, 2500L);
                e2Queue.addAnimation(e2FadeOut, 2500L);
                // All eight letter queues get the same repeat count and are started one after
                // another; the letters are set visible only after every queue has started.
                cQueue.setRepeatCount(1);
                cQueue.startSequence();
                oQueue.setRepeatCount(1);
                oQueue.startSequence();
                mQueue.setRepeatCount(1);
                mQueue.startSequence();
                pQueue.setRepeatCount(1);
                pQueue.startSequence();
                lQueue.setRepeatCount(1);
                lQueue.startSequence();
                e1Queue.setRepeatCount(1);
                e1Queue.startSequence();
                tQueue.setRepeatCount(1);
                tQueue.startSequence();
                e2Queue.setRepeatCount(1);
                e2Queue.startSequence();
                this.compC.setVisibility(View.VISIBLE);
                this.compO.setVisibility(View.VISIBLE);
                this.compM.setVisibility(View.VISIBLE);
                this.compP.setVisibility(View.VISIBLE);
                this.compL.setVisibility(View.VISIBLE);
                this.compE1.setVisibility(View.VISIBLE);
                this.compT.setVisibility(View.VISIBLE);
                this.compE2.setVisibility(View.VISIBLE);
                if(this.handler != null) {
                    this.handler.sendEmptyMessageDelayed(1, 1700L);
                }
            } else if(this.step == 1) {
                // Step 1 shows compSet and both scales it from 1 to 1.4 and fades it from 1 to 0
                // over 500 ms with fill-after, so it ends enlarged and invisible; step 2 follows
                // 300 ms later, before this has finished.
                this.compSet.setVisibility(View.VISIBLE);
                AnimationSet anim = new AnimationSet(true);
                AlphaAnimation fadeout = new AlphaAnimation(1.0F, 0.0F);
                // The pivot is half the layout width and height in integer division, e.g. a 200 by
                // 101 px part pivots at (100, 50), so it grows about its centre.
                ScaleAnimation scale = new ScaleAnimation(1.0F, 1.4F, 1.0F, 1.4F, (float)(this.compSet.getLayoutParams().width / 2), (float)(this.compSet.getLayoutParams().height / 2));
                fadeout.setDuration(500L);
                fadeout.setFillAfter(true);
                scale.setDuration(500L);
                scale.setFillAfter(true);
                anim.addAnimation(fadeout);
                anim.addAnimation(scale);
                this.compSet.startAnimation(anim);
                if(this.handler != null) {
                    this.handler.sendEmptyMessageDelayed(1, 300L);
                }
            } else if(this.step == 2) {
                // Step 2 shows compSet2, loads "main_map_comp_set2.png" through ResourceDownloader
                // into a new ImageFrame added to compSet2, and reveals the highlight; step 3
                // follows 500 ms later.
                this.compSet2.setVisibility(View.VISIBLE);
                ImageFrame comp2 = new ImageFrame(this.getContext());
                comp2.setImageBitmap(ResourceDownloader.loadBitmap("main_map_comp_set2.png"));
                this.compSet2.addView(comp2);
                this.compHighlight.setVisibility(View.VISIBLE);
                // The highlight moves right by ten of its layout widths over 1000 ms and stays
                // there, e.g. 30 px wide gives 300 px; that outlasts step 2's 500 ms wait, so it
                // is still moving when step 3 starts.
                TranslateAnimation slide = new TranslateAnimation(0.0F, (float)(this.compHighlight.getLayoutParams().width * 10), 0.0F, 0.0F);
                slide.setDuration(1000L);
                slide.setFillAfter(true);
                this.compHighlight.startAnimation(slide);
                if(this.handler != null) {
                    this.handler.sendEmptyMessageDelayed(1, 500L);
                }
            } else if(this.step == 3) {
                // Step 3 fades this whole view, and with it every part, from 1 to 0 over 500 ms;
                // fill-after keeps it invisible until step 4 runs 500 ms later.
                AlphaAnimation fadeout = new AlphaAnimation(1.0F, 0.0F);
                fadeout.setDuration(500L);
                fadeout.setFillAfter(true);
                this.startAnimation(fadeout);
                if(this.handler != null) {
                    this.handler.sendEmptyMessageDelayed(1, 500L);
                }
            } else if(this.step == 4) {
                // Step 4 schedules nothing, so the message chain ends about 3020 ms after start
                // (20 + 1700 + 300 + 500 + 500).
                this.onStepsComplete();
            }

            // Advances after the branch has run; after step 4 the value is 5, and since the
            // handler is null by then, later calls do nothing anyway.
            ++this.step;
        }

    }

    /**
     * Clears the handler so no later message can advance the sequence, then reports "comp"; unlike
     * release it leaves the listener and the parts in place.
     */
    public void onStepsComplete() {
        if(this.handler != null) {
            this.handler = null;
        }

        if(this.listener != null) {
            this.listener.onComplete("comp");
        }

    }

    /**
     * Clearing the handler first makes any message still queued a no-op in playStep, and clearing
     * the listener means no "comp" callback can follow the teardown.
     */
    public void release() {
        if(this.handler != null) {
            this.handler = null;
        }

        if(this.listener != null) {
            this.listener = null;
        }

        // Children are recycled and this view detached before each part's own release; every field
        // is then nulled, so a second release call skips parts already freed.
        AndroidUtil.recycleChildViews(this);
        AndroidUtil.removeFromParent(this);
        if(this.compBackground != null) {
            this.compBackground.release();
            this.compBackground = null;
        }

        if(this.compBase != null) {
            this.compBase.release();
            this.compBase = null;
        }

        if(this.compLine != null) {
            this.compLine.release();
            this.compLine = null;
        }

        if(this.compC != null) {
            this.compC.release();
            this.compC = null;
        }

        if(this.compO != null) {
            this.compO.release();
            this.compO = null;
        }

        if(this.compM != null) {
            this.compM.release();
            this.compM = null;
        }

        if(this.compP != null) {
            this.compP.release();
            this.compP = null;
        }

        if(this.compL != null) {
            this.compL.release();
            this.compL = null;
        }

        if(this.compE1 != null) {
            this.compE1.release();
            this.compE1 = null;
        }

        if(this.compT != null) {
            this.compT.release();
            this.compT = null;
        }

        if(this.compE2 != null) {
            this.compE2.release();
            this.compE2 = null;
        }

        if(this.compSet != null) {
            this.compSet.release();
            this.compSet = null;
        }

        if(this.compSet2 != null) {
            this.compSet2.release();
            this.compSet2 = null;
        }

        // The highlight is an ImageFrame, so it is freed with recycle instead of release.
        if(this.compHighlight != null) {
            this.compHighlight.recycle();
            this.compHighlight = null;
        }

    }
}
