/*
 * Shows the end-of-battle result screen and plays it as a timed sequence of phases. show() builds
 * every sprite up front, held fully transparent, and sets the phase to 0. Each onHold() call from
 * the HandlerTimer runs the current phase's animations, advances the phase and returns the delay
 * for the next step. startAnimation() lets a tap skip the intro to its final layout. play() starts
 * the outro, which ends by posting a ResultEndNotifier to the main thread. That notifier reports
 * level-up or plain end to the content.
 */
package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.battle.BattleView3;
import com.valvirio.guardiancross.lib.battle.Playable;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLAnimationChain;
import jp.co.bellatix.gl.GLBitmapTexture;
import jp.co.bellatix.gl.GLEffects;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextSprite;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class BattleResultView2 extends PressableButton {

    /**
     * Sequence state: -1 is idle, 0 to 3 are the intro, 4 waits for play(), 5 and 6 are the outro,
     * and 10 is the skip step that snaps to the end of the intro and continues at 3.
     */
    private int phase = -1;
    private boolean win;
    /**
     * Set only in show() from the "lvUp" key. It picks both the outro's black fade and the event
     * name sent when the screen finishes.
     */
    private boolean hasLevelUp = false;

    private GLBitmapTexture background;
    private GLBitmapTexture fadeOverlay;

    private GLView resultTitle;
    private GLView       starLayer;
    private ArrayList<GLView> starSprites;

    private GLView       itemSlot1, itemSlot2;
    private GLView       rewardLine1, rewardLine2, rewardLine3;
    private TextSprite   gpLabel, expLabel, totalExpLabel;
    private GLView       item1, item2;
    private TextSprite   loseLabel;

    /**
     * Resting centre of the title taken from its layout. Phase 0 moves the title to the screen
     * centre, and phase 1 and phase 10 return it here.
     */
    private Point savedCenter;


    public BattleResultView2(HandlerTimer timer, Playable content) {
        super(new Rect(), timer, content);
        scale = 1.0f;
    }

    public void show(LayoutBuilder builder, boolean isWin, HashMap<String, Integer> expDic, int resultGold, boolean item1Flag, boolean item2Flag ){

        GlUtils.logInfo("BattleView", "Set EndEffect");

        Context context = RootViewController.getAppContext();
        Rect rect = RootViewController.getVisibleRect();
        // The view spans the whole visible rect at origin 0,0, so getRect() later gives
        // full-screen sizes for the backdrop and the centring.
        setPositionAndSize(0, 0, rect.width(), rect.height());
        
        win = isWin;
        phase = 0;
        
        // A zero-length fade from alpha 0 to 0 that holds its end state. Sharing it keeps the
        // title, reward lines and lose label invisible until a phase starts their own animation.
        AlphaFade fade = new AlphaFade(0.0f, 0.0f);
        fade.setDuration(0);
        fade.setHoldAtEnd(true);

        try {
            // Builds an opaque dark blue full-screen backdrop. If bitmap creation throws, the
            // exception is printed and background stays unset.
            background = new GLBitmapTexture( GlUtils.createSolidBitmap(Color.argb(255, 0, 0, 0x33)), true );
            background.setPositionAndSize(0, 0, getRect().width(), getRect().height());
            background.startAnimation(fade);
            addView(background);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        if (win)
            resultTitle = builder.createGLImageView("win1");
        else 
            resultTitle = builder.createGLImageView("lose");

        resultTitle.startAnimation(fade);
        addView(resultTitle);
        // The title's layout centre is captured before any phase moves it, so it can be restored
        // later.
        savedCenter = new Point(resultTitle.getBounds().centerX(), resultTitle.getBounds().centerY());
        

        starSprites = new  ArrayList<GLView>();
        Rect randomRect = builder.getRect("starLayerRandomRect");
        Rect normalSize = builder.getRect("starLayerNormalSize");
        Rect bigSize    = builder.getRect("starLayerBigSize");
        float maxW = 0;
        float maxH = 0;
        // Pre-builds 18 star sprites. Indexes 0 to 11 take the normal size and 12 to 17 the big
        // size. They are only attached to starLayer in phase 3 on a win.
        for (int i=0 ; i< 18 ; ++i) {
            float w;
            float h;
            if (i<12){
                w = normalSize.width();
                h = normalSize.height();
            }
            else {
                w = bigSize.width();
                h = bigSize.height();
            }
            // Picks a random top-left inside randomRect. For example, left 100, width 200 and
            // random 0.5 give x = 0.5*200+100 = 200.
            float x = (float)(Math.abs(Math.random()) * randomRect.width() + randomRect.left);
            float y = (float)(Math.abs(Math.random()) * randomRect.height() + randomRect.top);
            
            try {
                GLView sp = new GLView("hunt_effect4.png");
                sp.setPositionAndSize((int)x, (int)y, (int)w, (int)h);
                starSprites.add(sp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // maxW and maxH track the furthest right and bottom star edges, so starLayer's rect,
            // which starts at 0,0, covers every star.
            if (x+w > maxW) maxW = x+w;
            if (y+h > maxH) maxH = y+h;
        }
        
        starLayer = new GLView( new Rect( 0, 0, (int)maxW, (int)maxH ) );
        addView(starLayer);

        // The next button is built at layer 4. Phase 3 and the skip path move it to layer 0, and
        // play() puts it back at 4.
        view = builder.createGLImageView("next_button");
        view.setLayerId(4);
        addView(view);


        rewardLine1 = builder.createGLImageView("field_line1");
        rewardLine1.startAnimation(fade);
        
        gpLabel = new TextSprite(context);
        gpLabel.setBoundsFromRect(builder.getRect("field_gp_label"));
        gpLabel.setGravity(Gravity.RIGHT);
        gpLabel.setText( GlUtils.formatLocalized("%d ", resultGold), builder.createTextPaint("field_gp_label"));
        rewardLine1.addView(gpLabel);

        
        rewardLine2 = builder.createGLImageView("field_line2");
        rewardLine2.startAnimation(fade);
        
        // Only the presence of "lvUp" counts, not its value. The other experience keys are read
        // only when "exp" exists, otherwise all three stay 0.
        hasLevelUp = (expDic.get("lvUp") != null);
        int getExp = 0;
        int nowExp = 0;
        int nextLvupExp = 0;
        if (expDic.get("exp") != null){
            getExp = expDic.get("exp");
            nowExp = expDic.get("playerExp");
            nextLvupExp = expDic.get("nextExp");
        }
        // The total after this battle is used for the remaining-to-level figure. For example, exp
        // 30, playerExp 100 and nextExp 200 give nowExp 130, and the label shows 70.
        nowExp += getExp;
        
        expLabel = new TextSprite(context);
        expLabel.setBoundsFromRect(builder.getRect("field_get_exp_label"));
        expLabel.setGravity(Gravity.RIGHT);
        expLabel.setText(GlUtils.formatLocalized("%d ", getExp), builder.createTextPaint("field_get_exp_label"));
        rewardLine2.addView(expLabel);

        totalExpLabel = new TextSprite(context);
        totalExpLabel.setBoundsFromRect(builder.getRect("field_total_exp_label"));
        String lvups;
        // A next-level value of zero or less shows "-" instead of a negative or meaningless
        // remainder.
        if (nextLvupExp <= 0){
            lvups = "-";
        }
        else {
            lvups = GlUtils.formatLocalized("%d ", nextLvupExp - nowExp);
        }
        totalExpLabel.setGravity(Gravity.CENTER);
        totalExpLabel.setText(lvups, builder.createTextPaint("field_total_exp_label"));
        rewardLine2.addView(totalExpLabel);
        

        rewardLine3 = builder.createGLImageView("field_line3");
        rewardLine3.startAnimation(fade);

        {
        itemSlot1 = builder.createGLImageView("field_item_view");
        itemSlot1.setLayerId(8);
        
        itemSlot2 = builder.createGLImageView("field_item_view");
        // Moves the second slot left by 1.2 slot widths from its layout centre. For example,
        // centre x 500 and width 100 give a new centre x of 380.
        itemSlot2.centerAt( (int)(itemSlot2.getBounds().centerX() - itemSlot2.getBounds().width() * 1.2f),
                itemSlot2.getBounds().centerY());
        itemSlot2.setLayerId(8);
        
        int itemCount = 0;
        if (item1Flag){
            item1 = builder.createGLImageView("field_item");
            item1.setFileWithRect("ticket1.png", item1.getBounds());
            itemSlot1.addView(item1);
            rewardLine3.addView(itemSlot1);
            ++itemCount;
        }
        // When only the second item is earned it goes into itemSlot1, so a lone item always sits
        // in the first slot position. itemSlot2 is used only when both are earned.
        if (item2Flag){
            if (itemCount > 0){
                item2 = builder.createGLImageView("field_item");
                item2.setFileWithRect("ticket3.png", builder.getRect("field_item"));
                itemSlot2.addView(item2);
                rewardLine3.addView(itemSlot2);
            }
            else{
                item2 = builder.createGLImageView("field_item");
                item2.setFileWithRect("ticket3.png", builder.getRect("field_item"));
                itemSlot1.addView(item2);
                rewardLine3.addView(itemSlot1);
            }
            ++itemCount;
        }
        }
        
        if (win) {
            addView(rewardLine1);
            
            addView(rewardLine2);
            
            // With no items the third line is not added. Its layer becomes 4, and phase 2 reads
            // that to skip its entry animation and shorten the wait.
            if (!item1Flag && !item2Flag)
                rewardLine3.setLayerId(4);
            else
                addView(rewardLine3);

            
            
        } else {
            loseLabel = new TextSprite(context);
            loseLabel.setBoundsFromRect(builder.getRect("field_lose_label"));
            loseLabel.setGravity(Gravity.CENTER);
            loseLabel.setTextColor(Color.alpha(0));
            loseLabel.setText(StringTable.translate("battle_lose_message"), builder.createTextPaint("field_lose_label"));
            // The lose message is set twice, the second time wrapped with the newline mode. It
            // starts transparent and phase 2 turns its colour white and fades it in.
            loseLabel.setWrappedText(StringTable.translate("battle_lose_message"), builder.createTextPaint("field_lose_label"), TextSprite.NEWLINE_MODE);
            loseLabel.startAnimation(fade);
            addView(loseLabel);
        }
    }
    
 
    /**
     * Releases the child views this class made, clears the star list and drops every reference.
     * super.release() runs last so the parent still holds the children while they are released.
     */
    @Override
    public void release(){

        if (starSprites!=null){
            starSprites.clear();
            starSprites = null;
        }
        if (view!=null) {
            view.release();
        }
        if (itemSlot1!=null) {
            itemSlot1.release();
        }
        if (itemSlot2!=null) {
            itemSlot2.release();
        }
        if (resultTitle!=null) {
            resultTitle.release();
        }
        if (starLayer!=null) {
            starLayer.release();
        }
        if (rewardLine1!=null) {
            rewardLine1.release();
        }
        if (rewardLine2!=null) {
            rewardLine2.release();
        }
        if (rewardLine3!=null) {
            rewardLine3.release();
        }
        if (item1!=null) {
            item1.release();
        }
        if (item2!=null) {
            item2.release();
        }

        view = null;
        itemSlot1 = null;
        itemSlot2 = null;
        background = null;
        fadeOverlay = null;
        resultTitle = null;
        starLayer = null;
        rewardLine1 = null;
        rewardLine2 = null;
        rewardLine3 = null;
        gpLabel = null;
        expLabel = null;
        totalExpLabel = null;
        item1 = null;
        item2 = null;
        loseLabel = null;
        super.release();
        
    }
    

    //    ---------------------------------------------------------------------------------------------------
    @Override
    public void onHold(HandlerTimer source) {

        // While the renderer reports itself disabled, the step is not run and the timer is asked
        // to wait 50 ms. The same phase is then tried again.
        BattleView3 playable = (BattleView3) getRenderer();
        if (playable!=null) {
            if (!playable.getEnabled() && (source!=null)) {
                // 無効な間は 50ms 後に再試行
                source.suspendFor(50);
                return;
            }
        }

        // Delay before the next step, in seconds. It is converted to milliseconds at the end, for
        // example 0.35 becomes 350.
        float suspend = 1.f; // Seconds
        if (phase == 0) {
            // 背景フェードイン
            AlphaFade s = new AlphaFade(0.0f, 0.8f);
            s.setDuration(1000);
            s.setHoldAtEnd(true);
            background.startAnimation(s);

            // 結果タイトルを中央でフェードイン
            Rect rect = getRect();
            // The centre is re-read here because show() may have run before layout settled. Phase
            // 1 depends on this value to move the title back.
            savedCenter = new Point(resultTitle.getBounds().centerX(), resultTitle.getBounds().centerY());
            resultTitle.centerAt(rect.width()/2, rect.height()/2);
            s = new AlphaFade(0.0f, 0.5f);
            s.setDuration(300);
            s.setStartOffset(50);
            s.setHoldAtEnd(true);
            resultTitle.startAnimation(s);

            phase += 1;
            suspend = 0.35f;
            
        } else if (phase == 1) {

            // 結果タイトルを元の位置へ移動
            Rect from = resultTitle.getBounds();
            resultTitle.setAlpha(1f);
            resultTitle.centerAt(savedCenter.x, savedCenter.y);

            AnimSet anim = new AnimSet();

            TranslateAnimation2 s = new TranslateAnimation2(from.left - resultTitle.getBounds().left, 0,
                                                            from.top - resultTitle.getBounds().top, 0);
            AlphaFade s2 = new AlphaFade(0.5f, 1.0f);
            s.setDuration(500);
            s2.setDuration(500);
            s.setInterpolator(new DecelerateInterpolator());
            anim.addAnimation(s);
            anim.addAnimation(s2);
            anim.setHoldAtEnd(true);
            resultTitle.startAnimation(anim);
            phase += 1;
            suspend = 0.5f;
            
        } else if (phase == 2) {

            
            // 報酬画面出現
            // EXP / GP / ドロップアイテム
            
            {
                AnimSet anim = new AnimSet();
                
                // Each reward line starts shifted right by its own left coordinate and slides in
                // while fading from 0 to 1. The lines are staggered by 0, 100 and 400 ms.
                TranslateAnimation2 s = new TranslateAnimation2(rewardLine1.getBounds().left, 0, 0, 0);
                AlphaFade s2 = new AlphaFade(0.0f, 1.0f);
                s.setDuration(300);
                s2.setDuration(300);
                s.setHoldAtEnd(true);
                s2.setHoldAtEnd(true);
                s.setInterpolator(new DecelerateInterpolator());
                anim.addAnimation(s);
                anim.addAnimation(s2);
                rewardLine1.startAnimation(anim);
            }
            {
                AnimSet anim = new AnimSet();
                
                TranslateAnimation2 s = new TranslateAnimation2(rewardLine2.getBounds().left, 0, 0, 0);
                AlphaFade s2 = new AlphaFade(0.0f, 1.0f);
                s.setDuration(300);
                s2.setDuration(300);
                s.setHoldAtEnd(true);
                s2.setHoldAtEnd(true);
                s.setInterpolator(new DecelerateInterpolator());
                anim.addAnimation(s);
                anim.addAnimation(s2);
                anim.setStartOffset(100);
                rewardLine2.startAnimation(anim);
            }
            {
                AnimSet anim;
                // Layer 0 means show() did not mark this line as empty with layer 4. A line with
                // items animates in, while an empty line gets no animation and stays at the
                // transparent hold from show().
                if (rewardLine3.getLayerId()==0){
                    anim = new AnimSet();
                    
                    TranslateAnimation2 s = new TranslateAnimation2(rewardLine3.getBounds().left, 0, 0, 0);
                    AlphaFade s2 = new AlphaFade(0.0f, 1.0f);
                    s.setDuration(300);
                    s2.setDuration(300);
                    s.setHoldAtEnd(true);
                    s2.setHoldAtEnd(true);
                    s.setInterpolator(new DecelerateInterpolator());
                    anim.addAnimation(s);
                    anim.addAnimation(s2);
                    anim.setStartOffset(400);
                    rewardLine3.startAnimation(anim);
                }
                
                itemSlot2.setLayerId(0);
                {
                    // Each item slot first holds at alpha 0, 500 ms for slot 2 and 750 ms for slot
                    // 1. It then shrinks from 5x to 1x while fading in, so the items land after
                    // the reward lines.
                    GLAnimationChain items = new GLAnimationChain(itemSlot2);
                    AlphaFade nothing = new AlphaFade(0.0f, 0.0f);
                    nothing.setDuration(500);
                    
                    anim = new AnimSet();
                    GLScaleAnimation s = new GLScaleAnimation( 5, 1, 5, 1,
                            GLScaleAnimation.relativeAnchor, 0.5f,
                            GLScaleAnimation.relativeAnchor, 0.5f);
                    s.setDuration(500);
                    s.setHoldAtEnd(true);
                    AlphaFade s2 = new AlphaFade(0.0f, 1.0f);
                    s2.setDuration(250);
                    s2.setHoldAtEnd(true);
    
                    anim.addAnimation(s);
                    anim.addAnimation(s2);
    
                    items.add(nothing,0);
                    items.add(anim,0);
                    items.setRepeatCount(0);
    
                    items.start();
                }
                
                itemSlot1.setLayerId(0);
                {
                    GLAnimationChain items = new GLAnimationChain(itemSlot1);
                    AlphaFade nothing = new AlphaFade(0.0f, 0.0f);
                    nothing.setDuration(750);
                    
                    anim = new AnimSet();
                    GLScaleAnimation s = new GLScaleAnimation( 5, 1, 5, 1,
                            itemSlot1.getBounds().width() / 2, itemSlot1.getBounds().height() / 2);
                    s.setDuration(500);
                    s.setHoldAtEnd(true);
                    s.setInterpolator(new DecelerateInterpolator());
    
                    AlphaFade s2 = new AlphaFade(0.0f, 1.0f);
                    s2.setDuration(500);
                    s2.setHoldAtEnd(true);
    
                    anim.addAnimation(s);
                    anim.addAnimation(s2);
    
                    items.add(nothing,0);
                    items.add(anim,0);
                    items.setRepeatCount(0);
    
                    items.start();
                }
            }
            
            if (loseLabel!=null) {
                loseLabel.setTextColor(Color.WHITE);
                AnimSet anim = new AnimSet();
                
                GLScaleAnimation s = new GLScaleAnimation( 0.2f, 1, 0.2f, 1,
                        loseLabel.getBounds().width() / 2, loseLabel.getBounds().height() / 2);
                AlphaFade s2 = new AlphaFade(0.0f, 1.0f);
                s.setDuration(300);
                s2.setDuration(300);
                s.setHoldAtEnd(true);
                s2.setHoldAtEnd(true);
                s.setInterpolator(new DecelerateInterpolator());
                anim.addAnimation(s);
                anim.addAnimation(s2);

                loseLabel.startAnimation(anim);
            }
            // A win waits 1 s, or 1.5 s when the item line animates. A loss moves on after 0.1 s
            // since it has no reward lines to wait for.
            if (win) {
                suspend = 1.0f;
                if (rewardLine3.getLayerId()==0)
                    suspend = 1.5f;
            }
            else {
               suspend = 0.1f;
            }
            phase += 1;

        }
        else if (phase == 3) {
            
            if (win) {
                // Each star gets an endlessly repeating pulse: alpha 0 to 1 and back over 1.5 s,
                // and a scale from 0.1 to 1 and back. The scale period is 1.5 s for the 12 normal
                // stars and 1 s for the 6 big ones. A spin of -720 to 0 degrees runs every 3 s.
                for(int i=0 ; i<18 ; ++i) {
                    
                    float t = 1.0f;
                    if (i<12)
                        t = 1.5f;
        
                    GLView sp = starSprites.get(i);
                    starLayer.addView(sp);
                    Rect rect = sp.getRect();
                    
                    AnimSet anim = new AnimSet();
                    
                    AlphaFade s = new AlphaFade(0.0f, 1.0f);
                    s.setDuration(1500);
                    s.setRepeatCount(Animation.INFINITE);
                    s.setRepeatMode(Animation.REVERSE);
                    s.setInterpolator(new LinearInterpolator());
                    
                    anim.addAnimation(s);
                    
                    GLScaleAnimation s2 = new GLScaleAnimation( 0.1f, 1, 0.1f, 1,
                            rect.width() / 2, rect.height() / 2);
                    s2.setDuration((long)(1000.0f * t));
                    s2.setRepeatCount(Animation.INFINITE);
                    s2.setRepeatMode(Animation.REVERSE);
                    s2.setInterpolator(new LinearInterpolator());
        
                    anim.addAnimation(s2);
        
                    GLRotateAnimation s3 = new GLRotateAnimation( -720, 0, Animation.RELATIVE_TO_SELF , 0.5f,
                                                                           Animation.RELATIVE_TO_SELF , 0.5f);
                    s3.setDuration(3000);
                    s3.setRepeatCount(Animation.INFINITE);
                    s3.setInterpolator(new LinearInterpolator());
        
                    anim.addAnimation(s3);
                    
                    // Star starts are staggered a second apart, so star 17 begins 17 s after this
                    // call.
                    sp.startAnimationAt(anim, System.currentTimeMillis() + i*1000);
                }
            }

            view.setLayerId(0);
            phase += 1;    
            suspend = 1.0f;
        
        }
        else if (phase == 4) {
            // Idle loop that keeps polling every 100 ms until play() sets phase 5.
            suspend = 0.1f;
        }
        else if (phase == 5) {
            
            {
                // Each line slides left by one and a half times its width, using integer maths, so
                // a width of 401 moves -601. The same 0, 100 and 400 ms stagger as the entry
                // applies, together with a delayed fade to 0.
                TranslateAnimation2 s = new TranslateAnimation2(0, -rewardLine1.getBounds().width() * 3/2, 0,0);
                s.setDuration(300);
                s.setHoldAtEnd(true);
                s.setInterpolator(new AccelerateInterpolator());
                AlphaFade s2 = GLEffects.createDelayedFade(rewardLine1, 0.5f, 0.0f);
                AnimSet anim = new AnimSet();
                anim.addAnimation(s);
                anim.addAnimation(s2);
                anim.setHoldAtEnd(true);
    
                rewardLine1.startAnimation(anim);
            }
            
            {
                TranslateAnimation2 s = new TranslateAnimation2(0, -rewardLine2.getBounds().width() * 3/2, 0,0);
                s.setDuration(300);
                s.setStartOffset(100);
                s.setHoldAtEnd(true);
                s.setInterpolator(new AccelerateInterpolator());
                AlphaFade s2 = GLEffects.createDelayedFade(rewardLine2, 0.5f, 0.0f);
                AnimSet anim = new AnimSet();
                anim.addAnimation(s);
                anim.addAnimation(s2);
                anim.setHoldAtEnd(true);
    
                rewardLine2.startAnimation(anim);
            }
            
            {
                TranslateAnimation2 s = new TranslateAnimation2(0, -rewardLine3.getBounds().width() * 3/2, 0 ,0);
                s.setDuration(300);
                s.setStartOffset(400);
                s.setHoldAtEnd(true);
                s.setInterpolator(new AccelerateInterpolator());
                AlphaFade s2 = GLEffects.createDelayedFade(rewardLine3, 0.5f, 0.0f);
                AnimSet anim = new AnimSet();
                anim.addAnimation(s);
                anim.addAnimation(s2);
                anim.setHoldAtEnd(true);
    
                rewardLine3.startAnimation(anim);
            }
            
            {
                // One fade-out instance is shared by the star layer and the title, so both fade
                // out over the same 300 ms.
                AlphaFade s = new AlphaFade(1.0f, 0.0f);
                s.setDuration(300);
                s.setHoldAtEnd(true);
            
                starLayer.startAnimation(s);
                resultTitle.startAnimation(s);
            }
            
            // Without a level-up, a black full-screen overlay fades in over 250 ms to close the
            // screen. With a level-up the view is left visible for the next step.
            if (!hasLevelUp){
                try{
                    fadeOverlay = new GLBitmapTexture( GlUtils.createSolidBitmap(Color.BLACK), true );
                    fadeOverlay.setPositionAndSize(0, 0, getRect().width(), getRect().height());
                    addView(fadeOverlay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                AlphaFade s = new AlphaFade(0.0f, 1.0f);
                s.setDuration(250);
                s.setHoldAtEnd(true);
                fadeOverlay.startAnimation(s);
            }
            
            phase += 1;    
            suspend = 0.9f;
        
        }
        else if (phase == 6) {
            // Posts the completion event and sets phase -1, so later calls to onHold() run no
            // phase branch and only re-suspend.
            postResultEvent(hasLevelUp);
            phase = -1;
        
        }
        else if (phase == 10) {
            {
                // The skip path sets every element to the state the intro would have ended in.
                // That is the backdrop at 0.8, the title at its resting centre at full alpha, and
                // the item slots at layer 0 with scale 1 and alpha 1.
                AlphaFade s = new AlphaFade(0.8f, 0.8f);
                s.setDuration(0);
                s.setHoldAtEnd(true);
                background.startAnimation(s);
            }
            
            resultTitle.stopAnimation();
            resultTitle.centerAt(savedCenter.x, savedCenter.y);
            resultTitle.setAlpha(1f);
            
            {
                itemSlot1.setLayerId(0);
                itemSlot1.setScaleAndPivot(1.0f, 1.0f, itemSlot1.getBounds().width() / 2, itemSlot1.getBounds().height() / 2);
                itemSlot1.setAlpha(1.0f);
                itemSlot2.setLayerId(0);
                itemSlot2.setScaleAndPivot(1.0f, 1.0f, itemSlot2.getBounds().width() / 2, itemSlot2.getBounds().height() / 2);
                itemSlot2.setAlpha(1.0f);
            }

            rewardLine1.stopAnimation();
            rewardLine2.stopAnimation();
            rewardLine3.stopAnimation();
            itemSlot1.stopAnimation();
            itemSlot2.stopAnimation();

            if (loseLabel!=null) {
                loseLabel.setTextColor(Color.WHITE);
                AlphaFade s2 = new AlphaFade(1.0f, 1.0f);
                s2.setDuration(0);
                s2.setHoldAtEnd(true);
                loseLabel.startAnimation(s2);
            }
            
            // Continues at phase 3 so the stars and next button still appear after a skip, after
            // only 0.1 s.
            phase = 3;
            suspend = 0.1f;
        }
        // A null source happens on the direct call from startAnimation(). In that case no delay is
        // requested and the timer keeps its existing schedule.
        if (source != null) {
            source.suspendFor((long)(suspend * 1000));
        }
    }

    /**
     * Runs only when content is set. The notifier is posted to the main looper so onComplete runs
     * on the UI thread rather than the timer's thread.
     */
    private void postResultEvent(boolean lvup) {
        if (content != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ResultEndNotifier(this, lvup));
        }
    }

    //    ---------------------------------------------------------------------------------------------------
    @Override
    public void play() {
        // Jumps to the outro on the next onHold() call and moves the next button back to layer 4.
        // If context is set, its play() is also called.
        phase = 5;
        view.setLayerId(4);
        if (context!=null) {
            context.play();
        }
    }
    
    //    ---------------------------------------------------------------------------------------------------

    /**
     *  演出途中なら最後の状態まで飛ばす
     */
    @Override
    public void startAnimation(HandlerTimer source) {
        // Only phases 0 to 2 can be skipped. Later phases, idle, and the outro ignore the call.
        if ((phase >= 0)&&(phase < 3)) {
            // まだ演出が終わっていない場合は
            if (phase >= 0) { 
                phase = 10;
                view.setLayerId(0);
                // Calls onHold() directly so the final layout is applied at once instead of after
                // the pending delay.
                onHold(source);             // NOTE: 待たずに
            }
        }
    }
}
