/*
 * Plays a timed full-screen completion banner on the GL view tree. It starts with a dimmed black
 * backdrop, a base plate and a line sliding in from the left, and eight letter images flying in
 * from the right one after another. Then a set image grows and fades, a highlight sweeps across a
 * second set image, and the whole layer fades out. start() resets the stage counter and queues
 * stage 0. Each play() call runs the current stage, queues the next one with scheduleStep and
 * advances step, and stage 4 reports completion to the listener. Every view is built in the
 * constructor from one layout file and released in release().
 */
package com.valvirio.guardiancross.lib.effect;

import android.graphics.Color;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLAnimationChain;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class MainMapCompleteEffect extends TimedEffectLayer
{
    /**
     * Log tag passed to GlUtils.logException when the backdrop cannot be built.
     */
    private static final String	TAG			= MainMapCompleteEffect.class.getSimpleName();

    /**
     * Index of the stage the next play() call runs; start() resets it to 0 and every play() call
     * ends by incrementing it, so stages 0 to 4 run once each in order.
     */
    private int					step		= 0;

    /**
     * Black backdrop covering the whole effect rect at 0.6 alpha; it stays null if building it
     * throws.
     */
    private GLView				background;
    private GLView				compBase;
    private GLView				compLine;
    /**
     * Letter images; each gets its own animation chain in stage 0, with entries staggered 50
     * apart.
     */
    private GLView				compC;
    private GLView				compO;
    private GLView				compM;
    private GLView				compP;
    private GLView				compL;
    private GLView				compE1;
    private GLView				compT;
    private GLView				compE2;
    /**
     * compSet animates in stage 1; compSet2 is switched to layer 0 in stage 2 and is the parent of
     * compHl, the highlight that sweeps in that stage.
     */
    private GLView				compSet;
    private GLView				compSet2;
    private GLView				compHl;

    /**
     * Builds every view up front so the stages only start animations; nothing moves until start()
     * is called. Exceptions from the base constructor reach the caller, while a failure building
     * the backdrop is only logged and construction goes on.
     */
    public MainMapCompleteEffect(Rect rect, String callbackKey, OnCompleteListener listener) throws Exception
    {
        super(rect, callbackKey, listener);

        try
        {
            // The solid black bitmap is stretched over the full rect and dimmed to 0.6 alpha.
            this.background = new GLView(GlUtils.createSolidBitmap(Color.BLACK));
            this.background.setAlpha(0.6f);
            this.background.setBoundsFromRect(rect);
            this.addView(this.background);
        }
        catch (Exception e)
        {
            GlUtils.logException(TAG, e);
        }

        // All images come from named entries of the same layout file, and the builder is released
        // only after the last one is created.
        LayoutBuilder layoutBuilder = new LayoutBuilder("i_effect.csv");

        this.compBase = layoutBuilder.createGLImageView("main_map_comp_base");
        // Every image from the layout starts on layer 8 and is switched to layer 0 in the stage
        // that animates it.
        this.compBase.setLayerId(8);
        this.addView(this.compBase);

        this.compLine = layoutBuilder.createGLImageView("main_map_comp_line");
        this.compLine.setLayerId(8);
        this.addView(this.compLine);

        this.compC = layoutBuilder.createGLImageView("main_map_comp_c");
        this.compC.setLayerId(8);
        this.addView(this.compC);

        this.compO = layoutBuilder.createGLImageView("main_map_comp_o");
        this.compO.setLayerId(8);
        this.addView(this.compO);

        this.compM = layoutBuilder.createGLImageView("main_map_comp_m");
        this.compM.setLayerId(8);
        this.addView(this.compM);

        this.compP = layoutBuilder.createGLImageView("main_map_comp_p");
        this.compP.setLayerId(8);
        this.addView(this.compP);

        this.compL = layoutBuilder.createGLImageView("main_map_comp_l");
        this.compL.setLayerId(8);
        this.addView(this.compL);

        this.compE1 = layoutBuilder.createGLImageView("main_map_comp_e1");
        this.compE1.setLayerId(8);
        this.addView(this.compE1);

        this.compT = layoutBuilder.createGLImageView("main_map_comp_t");
        this.compT.setLayerId(8);
        this.addView(this.compT);

        this.compE2 = layoutBuilder.createGLImageView("main_map_comp_e2");
        this.compE2.setLayerId(8);
        this.addView(this.compE2);

        this.compSet = layoutBuilder.createGLImageView("main_map_comp_set");
        this.compSet.setLayerId(8);
        this.addView(this.compSet);
        this.compSet.setLayerId(8);

        this.compSet2 = layoutBuilder.createGLImageView("main_map_comp_set2");
        this.addView(this.compSet2);
        this.compSet2.setLayerId(8);

        // compHl is added as a child of compSet2 rather than of this layer, so it belongs to
        // compSet2's subtree.
        this.compHl = layoutBuilder.createGLImageView("main_map_comp_hl");
        this.compSet2.addView(this.compHl);
        this.compHl.setLayerId(8);

        layoutBuilder.release();
    }

    /**
     * Resets the stage counter, plays sound SE12 and queues stage 0 after 20 ms; the delays then
     * add up to 20 + 1700 + 300 + 500 + 500 = 3020 ms before the listener is notified.
     */
    public void start()
    {
        this.step = 0;

        SoundScreen.getInstance().playSe("SE12");

        this.scheduleStep(20);
    }

    @Override
    public void release()
    {
        super.release();

        if (this.listener != null)
            this.listener = null;

        this.removeAllViews();
        GlUtils.disposeSafely(this);

        if (this.background != null)
        {
            this.background.release();
            this.background = null;
        }
        if (this.compBase != null)
        {
            this.compBase.release();
            this.compBase = null;
        }

        if (this.compLine != null)
        {
            this.compLine.release();
            this.compLine = null;
        }

        if (this.compC != null)
        {
            this.compC.release();
            this.compC = null;
        }

        if (this.compO != null)
        {
            this.compO.release();
            this.compO = null;
        }

        if (this.compM != null)
        {
            this.compM.release();
            this.compM = null;
        }

        if (this.compP != null)
        {
            this.compP.release();
            this.compP = null;
        }

        if (this.compL != null)
        {
            this.compL.release();
            this.compL = null;
        }

        if (this.compE1 != null)
        {
            this.compE1.release();
            this.compE1 = null;
        }

        if (this.compT != null)
        {
            this.compT.release();
            this.compT = null;
        }

        if (this.compE2 != null)
        {
            this.compE2.release();
            this.compE2 = null;
        }

        if (this.compSet != null)
        {
            this.compSet.release();
            this.compSet = null;
        }

        if (this.compSet2 != null)
        {
            this.compSet2.release();
            this.compSet2 = null;
        }

        // compHl is released on its own, after its parent compSet2.
        if (this.compHl != null)
        {
            this.compHl.release();
            this.compHl = null;
        }
    }

    @Override
    protected void play()
    {
        // Stage 0 builds and starts the backdrop, base, line and letter chains in one pass; the
        // values passed to add set when each entry runs within its chain.
        if (this.step == 0)
        {
            GLAnimationChain backSeq = null;
            AlphaFade alpha = null;

            // The backdrop entry at 0 keeps it at 0.6 for 200 ms; the entry at 2500 fades it from
            // 0.6 to 0 over 400 ms.
            backSeq = new GLAnimationChain(this.background);
            alpha = new AlphaFade(0.6f, 0.6f);
            alpha.setDuration(200);
            alpha.setHoldAtEnd(true);
            backSeq.add(alpha, 0);

            alpha = new AlphaFade(0.6f, 0f);
            alpha.setDuration(400);
            alpha.setHoldAtEnd(true);
            backSeq.add(alpha, 2500);
            backSeq.setRepeatCount(1);

            backSeq.start();

            GLAnimationChain baseSeq = new GLAnimationChain(this.compBase);
            GLAnimationChain lineSeq = new GLAnimationChain(this.compLine);

            AnimSet baseInSet = new AnimSet();
            AnimSet lineInSet = new AnimSet();

            alpha = new AlphaFade(0f, 1f);
            alpha.setDuration(500);

            AlphaFade alphaLine = new AlphaFade(0f, 1f);
            alphaLine.setDuration(500);

            // Base and line each fade 0 to 1 while sliding from minus their own width to 0 over
            // 500 ms; for example, a 300-pixel base starts 300 pixels to the left. Both entries
            // are added at 300.
            TranslateAnimation2 trans = new TranslateAnimation2(-this.compBase.getBounds().width(), 0, 0, 0);
            trans.setDuration(500);

            TranslateAnimation2 transLine = new TranslateAnimation2(-this.compLine.getBounds().width(), 0, 0, 0);
            transLine.setDuration(500);

            baseInSet.addAnimation(alpha);
            baseInSet.addAnimation(trans);

            lineInSet.addAnimation(alphaLine);
            lineInSet.addAnimation(transLine);

            baseSeq.add(baseInSet, 300);
            lineSeq.add(lineInSet, 300);

            // The base only fades out at 2500, while the line also slides back to minus its width
            // as it fades.
            alpha = new AlphaFade(1f, 0f);
            alpha.setDuration(500);
            alpha.setHoldAtEnd(true);
            baseSeq.add(alpha, 2500);

            AnimSet lineOutSeq = new AnimSet();

            alpha = new AlphaFade(1f, 0f);
            alpha.setDuration(500);
            alpha.setHoldAtEnd(true);

            TranslateAnimation2 lineOutTrans = new TranslateAnimation2(0f, -this.compLine.getBounds().width(), 0f, 0f);
            lineOutTrans.setDuration(500);
            lineOutTrans.setHoldAtEnd(true);

            lineOutSeq.addAnimation(lineOutTrans);
            lineOutSeq.addAnimation(alpha);
            lineSeq.add(lineOutSeq, 2500);
            baseSeq.start();
            lineSeq.start();

            GLAnimationChain cSeq = new GLAnimationChain(this.compC);
            GLAnimationChain oSeq = new GLAnimationChain(this.compO);
            GLAnimationChain mSeq = new GLAnimationChain(this.compM);
            GLAnimationChain pSeq = new GLAnimationChain(this.compP);
            GLAnimationChain lSeq = new GLAnimationChain(this.compL);
            GLAnimationChain e1Seq = new GLAnimationChain(this.compE1);
            GLAnimationChain tSeq = new GLAnimationChain(this.compT);
            GLAnimationChain e2Seq = new GLAnimationChain(this.compE2);

            // keep the letter hidden until its slide-in starts
            alpha = new AlphaFade(0, 0);
            alpha.setDuration(0);
            alpha.setHoldAtEnd(true);

            AnimSet transCSet = new AnimSet();

            AlphaFade alphaC = new AlphaFade(0, 1);
            alphaC.setDuration(500);

            // The letter starts ten of its own widths to the right and slides to 0 while fading in
            // over 500 ms; for example, a 40-pixel C starts 400 pixels away.
            trans = new TranslateAnimation2(10 * this.compC.getBounds().width(), 0, 0, 0);
            trans.setDuration(500);

            transCSet.addAnimation(alphaC);
            transCSet.addAnimation(trans);

            cSeq.add(alpha, 0);
            // 350 + 50 = 400 puts C first; the following letters are added 50 apart, O at 450 up
            // to E2 at 750, giving a left-to-right cascade.
            cSeq.add(transCSet, 350 + 50);

            alpha = new AlphaFade(1, 0);
            alpha.setDuration(500);
            alpha.setHoldAtEnd(true);

            cSeq.add(alpha, 2500);
            cSeq.start();

            // Same zero-length 0-to-0 fade as C's, added at 0 for each of the remaining seven
            // letters.
            alpha = new AlphaFade(0f, 0f);
            alpha.setDuration(0);
            alpha.setHoldAtEnd(true);
            oSeq.add(alpha, 0);

            alpha = new AlphaFade(0f, 0f);
            alpha.setDuration(0);
            alpha.setHoldAtEnd(true);
            mSeq.add(alpha, 0);

            alpha = new AlphaFade(0f, 0f);
            alpha.setDuration(0);
            alpha.setHoldAtEnd(true);
            pSeq.add(alpha, 0);

            alpha = new AlphaFade(0f, 0f);
            alpha.setDuration(0);
            alpha.setHoldAtEnd(true);
            lSeq.add(alpha, 0);

            alpha = new AlphaFade(0f, 0f);
            alpha.setDuration(0);
            alpha.setHoldAtEnd(true);
            e1Seq.add(alpha, 0);

            alpha = new AlphaFade(0f, 0f);
            alpha.setDuration(0);
            alpha.setHoldAtEnd(true);
            tSeq.add(alpha, 0);

            alpha = new AlphaFade(0f, 0f);
            alpha.setDuration(0);
            alpha.setHoldAtEnd(true);
            e2Seq.add(alpha, 0);

            // The entry sets for O through E2 repeat C's fade plus ten-width slide, each measured
            // from that letter's own width.
            AnimSet transOSet = new AnimSet();

            alpha = new AlphaFade(0, 1);
            trans = new TranslateAnimation2(10 * this.compO.getBounds().width(), 0, 0, 0);
            alpha.setDuration(500);
            trans.setDuration(500);

            transOSet.addAnimation(alpha);
            transOSet.addAnimation(trans);

            AnimSet transMSet = new AnimSet();

            alpha = new AlphaFade(0, 1);
            trans = new TranslateAnimation2(10 * this.compM.getBounds().width(), 0, 0, 0);
            alpha.setDuration(500);
            trans.setDuration(500);

            transMSet.addAnimation(alpha);
            transMSet.addAnimation(trans);

            AnimSet transPSet = new AnimSet();

            alpha = new AlphaFade(0, 1);
            trans = new TranslateAnimation2(10 * this.compP.getBounds().width(), 0, 0, 0);
            alpha.setDuration(500);
            trans.setDuration(500);

            transPSet.addAnimation(alpha);
            transPSet.addAnimation(trans);

            AnimSet transLSet = new AnimSet();

            alpha = new AlphaFade(0, 1);
            trans = new TranslateAnimation2(10 * this.compL.getBounds().width(), 0, 0, 0);
            alpha.setDuration(500);
            trans.setDuration(500);

            transLSet.addAnimation(alpha);
            transLSet.addAnimation(trans);

            AnimSet transE1Set = new AnimSet();

            alpha = new AlphaFade(0, 1);
            trans = new TranslateAnimation2(10 * this.compE1.getBounds().width(), 0, 0, 0);
            alpha.setDuration(500);
            trans.setDuration(500);

            transE1Set.addAnimation(alpha);
            transE1Set.addAnimation(trans);

            AnimSet transTSet = new AnimSet();

            alpha = new AlphaFade(0, 1);
            trans = new TranslateAnimation2(10 * this.compT.getBounds().width(), 0, 0, 0);
            alpha.setDuration(500);
            trans.setDuration(500);

            transTSet.addAnimation(alpha);
            transTSet.addAnimation(trans);

            AnimSet transE2Set = new AnimSet();

            alpha = new AlphaFade(0, 1);
            trans = new TranslateAnimation2(10 * this.compE2.getBounds().width(), 0, 0, 0);
            alpha.setDuration(500);
            trans.setDuration(500);

            transE2Set.addAnimation(alpha);
            transE2Set.addAnimation(trans);

            oSeq.add(transOSet, 100 + 350);
            mSeq.add(transMSet, 100 + 400);
            pSeq.add(transPSet, 100 + 450);
            lSeq.add(transLSet, 100 + 500);
            e1Seq.add(transE1Set, 100 + 550);
            tSeq.add(transTSet, 100 + 600);
            e2Seq.add(transE2Set, 100 + 650);

            // Every letter fades 1 to 0 over 500 ms in an entry added at 2500, the same value used
            // for the exits of the backdrop, base and line.
            alpha = new AlphaFade(1, 0);
            alpha.setDuration(500);
            alpha.setHoldAtEnd(true);
            oSeq.add(alpha, 2500);

            alpha = new AlphaFade(1, 0);
            alpha.setDuration(500);
            alpha.setHoldAtEnd(true);
            mSeq.add(alpha, 2500);

            alpha = new AlphaFade(1, 0);
            alpha.setDuration(500);
            alpha.setHoldAtEnd(true);
            pSeq.add(alpha, 2500);

            alpha = new AlphaFade(1, 0);
            alpha.setDuration(500);
            alpha.setHoldAtEnd(true);
            lSeq.add(alpha, 2500);

            alpha = new AlphaFade(1, 0);
            alpha.setDuration(500);
            alpha.setHoldAtEnd(true);
            e1Seq.add(alpha, 2500);

            alpha = new AlphaFade(1, 0);
            alpha.setDuration(500);
            alpha.setHoldAtEnd(true);
            tSeq.add(alpha, 2500);

            alpha = new AlphaFade(1, 0);
            alpha.setDuration(500);
            alpha.setHoldAtEnd(true);
            e2Seq.add(alpha, 2500);

            oSeq.start();
            mSeq.start();
            pSeq.start();
            lSeq.start();
            e1Seq.start();
            tSeq.start();
            e2Seq.start();

            // The eight letters, the base and the line leave layer 8 once their chains have
            // started; compSet, compSet2 and compHl stay on layer 8 until their own stages.
            this.compC.setLayerId(0);
            this.compO.setLayerId(0);
            this.compM.setLayerId(0);
            this.compP.setLayerId(0);
            this.compL.setLayerId(0);
            this.compE1.setLayerId(0);
            this.compT.setLayerId(0);
            this.compE2.setLayerId(0);

            this.compBase.setLayerId(0);
            this.compLine.setLayerId(0);

            // Stage 1 follows after 200 + 1500 = 1700 ms.
            this.scheduleStep(200 + 1500);
        }
        else if (this.step == 1)
        {
            // Stage 1 grows compSet from 100% to 140% about its centre while fading it 1 to 0 over
            // 500 ms; the pivot uses integer halves, so a 101 by 60 image pivots at (50, 30).
            this.compSet.setLayerId(0);

            AnimSet setSet = new AnimSet();

            AlphaFade alpha = new AlphaFade(1f, 0f);
            GLScaleAnimation scale = new GLScaleAnimation(1f, 1.4f, 1f, 1.4f, this.compSet.getBounds().width() / 2, this.compSet.getBounds().height() / 2);

            alpha.setDuration(500);
            alpha.setHoldAtEnd(true);
            scale.setDuration(500);
            scale.setHoldAtEnd(true);

            setSet.addAnimation(alpha);
            setSet.addAnimation(scale);

            this.compSet.startAnimation(setSet);

            // Stage 2 starts 300 ms later, before compSet's 500 ms animation has ended.
            this.scheduleStep(300);
        }
        else if (this.step == 2)
        {
            // Stage 2 switches compSet2 and its child compHl to layer 0 and moves compHl from 0 to
            // ten of its widths over 1000 ms; a 30-pixel highlight travels 300 pixels. The literal
            // 00 is simply zero.
            this.compSet2.setLayerId(0);
            this.compHl.setLayerId(0);

            TranslateAnimation2 trans = new TranslateAnimation2(0, 10 * this.compHl.getBounds().width(), 00, 0);
            trans.setDuration(1000);
            trans.setHoldAtEnd(true);

            this.compHl.startAnimation(trans);

            // Stage 3 follows after 500 ms, so the layer fade begins halfway through the 1000 ms
            // sweep.
            this.scheduleStep(500);
        }
        else if (this.step == 3)
        {
            // Stage 3 fades this layer itself, not a single child, from 1 to 0 over 500 ms.
            AlphaFade alpha = new AlphaFade(1, 0);
            alpha.setDuration(500);
            alpha.setHoldAtEnd(true);

            this.startAnimation(alpha);

            // The 500 ms delay matches the fade, so stage 4 runs as it ends.
            this.scheduleStep(500);
        }
        else if (this.step == 4)
        {
            // Stage 4 schedules nothing further, so the sequence ends with the completion
            // callback.
            this.notifyListener();
        }

        // Incrementing after the branch makes each scheduled call run the next stage; a call after
        // stage 4 matches no branch.
        this.step++;
    }
}
