/*
 * Drives the visual effects of one battle card on the left or right side by forwarding each
 * request to a BattleEffectListener under a string id built from the side. The constructor
 * registers the card bounds with the listener. showBlockEffects must run before showDamageEffect
 * picks the critical or block case, because it creates the hidden block view and the five critical
 * views and fills blockBounds, criticalBounds and criticalIds. The critical case hands a
 * DamageFinishedListener to one of its animations, and that listener reads bounds, criticalBounds,
 * criticalIds and effects straight from this object to start a follow-up. status, set through
 * setStatus, is read by updateStatus and playConfuseEffect.
 */
package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.battle.BattleEffectListener;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class BattleCardEffect implements Recyclable {
    private static final String TAG = BattleCardEffect.class.getSimpleName();
    BattleEffectListener effects;
    /**
     * Five view ids, one per critical overlay; index i pairs with particles[i] in
     * showDamageEffect.
     */
    String[] criticalIds = new String[5];
    Rect bounds;
    Rect criticalBounds;
    private boolean leftSide;
    private String baseId;
    private String id;
    private String blockEffectId;
    private Rect blockBounds;
    private CardStatus status;
    /**
     * Animation sets for the critical overlays, rebuilt on every critical hit.
     */
    private AnimSet[] particles;

    public BattleCardEffect(Context context, Rect bounds, boolean leftSide,
            BattleEffectListener effects) {
        this.bounds = bounds;
        // Yields "left_card" or "right_card"; the block and critical view ids are built from this
        // prefix.
        baseId = (leftSide ? "left" : "right") + "_card";
        id = baseId;
        this.effects = effects;
        this.leftSide = leftSide;
        // The listener learns the card rectangle and side before this object makes any other call
        // for this id.
        this.effects.setEffectBounds(id, this.bounds, this.leftSide);
        particles = new AnimSet[5];
    }

    public void removeCard() {
        effects.removeEffect(id);
    }

    public void showBlockEffects() {
        // A 1 ms fade from 0 to 0, held at its end, keeps each overlay added below invisible until
        // showDamageEffect gives it a new animation; this one instance is shared by all six views.
        final AlphaFade none = new AlphaFade(0.0f, 0.0f);
        none.setDuration(1);
        none.setHoldAtEnd(true);
        // Both block sizes scale from the card width. Example: a 200x300 card at the origin gives
        // 180x60 with offsets 10 and 120, so blockBounds is (10,120)-(190,180), centred on the
        // card.
        final int blockWidth = (int)(bounds.width() * 0.9f);
        final int blockHeight = (int)(bounds.width() * 0.3f);
        final int left = (bounds.width() - blockWidth) / 2;
        final int top = (bounds.height() - blockHeight) / 2;
        blockEffectId = baseId + "_block";
        blockBounds = new Rect(bounds.left + left,
                               bounds.top + top,
                               bounds.left + left + blockWidth,
                               bounds.top + top + blockHeight);
        effects.addGLView(blockEffectId,
                          ResourceDownloader.loadBitmap("battle_block.png"),
                          blockBounds,
                          none,
                          "battle_block.png",
                          true);
        final int criticalWidth = (int)(bounds.width() * 1.2f);
        // The critical banner is 1.2 times the card width with a 260:80 aspect. For a 200x300 card
        // that is 240x73 with criticalLeft -20 and criticalTop 113, so the banner overhangs both
        // sides of the card by 20 px.
        final int criticalHeight = (int)((bounds.width() * 1.2f) * 80f/260f);
        final int criticalLeft = (bounds.width() - criticalWidth) / 2;
        final int criticalTop = (bounds.height() - criticalHeight) / 2;
        criticalBounds = new Rect(bounds.left + criticalLeft,
                               bounds.top + criticalTop,
                               bounds.left + criticalLeft + criticalWidth,
                               bounds.top + criticalTop + criticalHeight);
        for(int i = 0; i < 5; i++) {
            criticalIds[i] = baseId + "_critical_" + i;
            // Index 3 loads battle_critical1.png and the other four load battle_critical2.png.
            final String path = "battle_critical" + (i == 3 ? "1" : "2") + ".png";
            effects.addGLView(criticalIds[i],
                              ResourceDownloader.loadBitmap(path),
                              criticalBounds,
                              none,
                              path,
                              true);
        }
    }

    @Override
    public void release() {
        // Only status and blockEffectId are cleared; the views registered with the listener and
        // the other ids remain.
        status = null;
        blockEffectId = null;
    }

    public void updateStatus(CardStatus cc, String effectPath) {
        // The level is read from the status stored by setStatus, not from cc, so setStatus must
        // have run first.
        effects.addCardView(id, cc, effectPath, status.lvl);
    }

    public void playAttackEffect() {
        effects.setAttackEffect(id);
    }

    public void startEffect(int topColor, int bottomColor, float clearTime) {
        effects.setEffectPosition(id, topColor, bottomColor, clearTime);
    }

    public void startEffectDelayed(int topColor, int bottomColor, float clearTime, long delay) {
        effects.setEffectPositionTimed(id, topColor, bottomColor, clearTime, delay);
    }

    public void playFadeEffect() {
        effects.setFadeEffectForGearEffect(id);
    }

    public void playDeftStepEffect() {
        effects.setDeftStepEffect(id);
    }

    public void playFastAttackEffect() {
        effects.setFastAttackEffect(id);
    }

    public void playFastDefenceEffect() {
        effects.setFastDefenceEffect(id);
    }

    public void startMoveEffect(int firstColor, int secondColor, float fadeInTime, float clearTime) {
        effects.setEffectPositionScaled(id, firstColor, secondColor, fadeInTime, clearTime);
    }

    public Rect copyBounds() {
        // Returns a copy, so callers cannot change this object's bounds.
        return new Rect(bounds);
    }

    // isFatal: 1 plays the critical effect, 2 the block effect
    public void showDamageEffect(int crit, int isFatal) {
        // Only the block case uses duration: it becomes the end time passed to setEffectDuration,
        // 100 ms after now.
        long duration = 100;
        long now = System.currentTimeMillis();
        float headY, footY;
        // Left cards get -5% of the height for both values. Right cards get -5% for the head and
        // +5% for the foot, so a 300 px card gives -15/-15 or -15/+15. footY is passed before
        // headY.
        if(leftSide) {
            headY = -bounds.height() * 0.05f;
            footY = -bounds.height() * 0.05f;
        } else {
            headY = -bounds.height() * 0.05f;
            footY = bounds.height() * 0.05f;
        }
        // Every value except 2, including 0 and 1, sends the timing call; only the block case
        // skips it.
        if(isFatal != 2) {
            GlUtils.logInfo(TAG, "setDamageEffect type = " + isFatal);
            effects.setEffectTiming(id, now, footY, headY);
        }
        if(1 == isFatal) {
            // Five fresh sets are made on each hit, so earlier critical animations are not reused.
            for(int i = 0; i < particles.length; i++) {
                particles[i] = new AnimSet();
            }
            TranslateAnimation2 trans;
            // A horizontal shake of plus and minus width/16 (12 px for a 200 px card) in 30 ms
            // steps, with 1/0.15f giving a repeat count of about 6.67. The same instance goes into
            // sets 3 and 4.
            trans = new TranslateAnimation2(bounds.width()/  16,  -bounds.width()/16, 0, 0);
            trans.setDuration(30);
            trans.setRepeatCount(1/0.15f);
            trans.setRepeatMode(2);
            particles[3].addAnimation(trans);
            particles[4].addAnimation(trans);
            // The vertical shake uses 40 ms steps and a repeat count of 1/0.2f.
            trans = new TranslateAnimation2(0, 0, bounds.width()/16,  -bounds.width()/ 16);
            trans.setDuration(40);
            trans.setRepeatCount(1/0.2f);
            trans.setRepeatMode(2);
            particles[3].addAnimation(trans);
            particles[4].addAnimation(trans);
            GLScaleAnimation scale;
            // Sets 3 and 4 shrink from double size to normal size about the card centre over 400
            // ms.
            scale = new GLScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f,
                                         bounds.width()/ 2, bounds.height()/ 2);
            scale.setDuration(400);
            scale.setInterpolator(new DecelerateInterpolator());
            particles[3].addAnimation(scale);
            particles[4].addAnimation(scale);
            AlphaFade fade;
            fade = new AlphaFade(1f, 0f);
            fade.setDuration(300);
            fade.setHoldAtEnd(true);
            fade.setInterpolator(new DecelerateInterpolator());
            // The fade starts after the 400 ms scale, so set 4 fades out between 400 and 700 ms.
            fade.setStartOffset(400);
            particles[4].addAnimation(fade);
            // The listener's onRepeat starts the rising follow-up on critical views 0 to 3.
            fade.setListener(new DamageFinishedListener(this));
            // Sets 0 to 2 get no animation here; the follow-up in DamageFinishedListener is what
            // moves those views.
            particles[2].setHoldAtEnd(true);
            particles[1].setHoldAtEnd(true);
            particles[0].setHoldAtEnd(true);
            // criticalIds and particles both hold five entries, so view i gets set i, and all five
            // are timed from the same now.
            for(int i = 0; i < criticalIds.length; i++) {
                effects.setEffectAnimationTimed(criticalIds[i], particles[i], now);
            }
        }
        else if(2 == isFatal) {
            // The block plate pops in (scale from 2 to 1 over 200 ms, fade in over 100 ms) and
            // holds. From 600 ms it grows back to double size, fades out and shakes until 1000 ms.
            AnimSet anim = new AnimSet();
            DecelerateInterpolator inter = new DecelerateInterpolator();
            {
                GLScaleAnimation scale;
                scale = new GLScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f,
                                             blockBounds.width()/ 2, blockBounds.height()/ 2);
                scale.setDuration(200);
                scale.setInterpolator(inter);
                scale.setHoldAtEnd(true);
                anim.addAnimation(scale);
                scale = new GLScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
                                             blockBounds.width()/ 2, blockBounds.height()/ 2);
                scale.setStartOffset(600);
                scale.setDuration(400);
                scale.setInterpolator(inter);
                scale.setHoldAtEnd(true);
                anim.addAnimation(scale);
            }
            {
                AlphaFade fade;
                fade = new AlphaFade(0f, 1f);
                fade.setDuration(100);
                fade.setHoldAtEnd(true);
                anim.addAnimation(fade);
                fade = new AlphaFade(1f, 0f);
                fade.setStartOffset(600);
                fade.setDuration(400);
                fade.setHoldAtEnd(true);
                anim.addAnimation(fade);
            }
            {
                TranslateAnimation2 trans;
                trans = new TranslateAnimation2(blockBounds.width()/  16,  -blockBounds.width()/16, 0, 0);
                trans.setStartOffset(600);
                trans.setDuration(30);
                // Here the repeat count is rounded up, so ceil(1/0.15f) gives 7 rather than about
                // 6.67.
                trans.setRepeatCount((float)Math.ceil(1/0.15f));
                trans.setRepeatMode(2);
                anim.addAnimation(trans);
                trans = new TranslateAnimation2(0, 0, blockBounds.width()/16,  -blockBounds.width()/ 16);
                trans.setStartOffset(600);
                trans.setDuration(40);
                trans.setRepeatCount((float)Math.ceil(1/0.2f));
                trans.setRepeatMode(2);
                anim.addAnimation(trans);
            }
            effects.setEffectAnimationTimed(blockEffectId, anim, now);
            // In the block case the card effect ends 100 ms after now.
            effects.setEffectDuration(id, now + duration);
        }
    }

    public void setEffectValue(float value) {
        effects.setEffectAlpha(id, value);
    }

    public void setEffectValueDelayed(float value, long delay) {
        effects.setEffectAlphaTimed(id, value, delay);
    }

    public void playDeadEffect() {
        effects.setDeadEffect(id);
    }

    public void playRevivalEffect() {
        effects.setRevivalEffect(id);
    }

    public void playDeathEffect() {
        effects.setDeathEffect(id);
    }

    public void playDestructEffect() {
        effects.setDestructEffect(id);
    }

    public void playConfuseEffect() {
        // Only a card whose status has a positive perConfuse shows the effect; setStatus must have
        // run first.
        if(status.perConfuse > 0) {
            effects.setConfuseEffect(id);
        }
    }

    public void setStatus(CardStatus status) {
        this.status = status;
    }

    public CardStatus getStatus() {
        return status;
    }

    public Point getCenter() {
        return new Point(bounds.centerX(), bounds.centerY());
    }
}
