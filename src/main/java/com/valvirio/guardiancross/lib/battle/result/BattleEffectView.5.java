package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.battle.effect.BurstEffect;
import com.valvirio.guardiancross.lib.battle.effect.ScrollFlashEffect;
import com.valvirio.guardiancross.lib.battle.effect.BurstEffect3;
import com.valvirio.guardiancross.lib.battle.effect.FlashEffect2;
import com.valvirio.guardiancross.lib.battle.effect.RotatingSpriteEffect;
import com.valvirio.guardiancross.lib.battle.effect.ScaleFadeEffect;
import com.valvirio.guardiancross.lib.battle.effect.MultiFrameEffect;
import com.valvirio.guardiancross.lib.battle.effect.BurstEffect5;
import com.valvirio.guardiancross.lib.battle.effect.SlideEffect;
import com.valvirio.guardiancross.lib.battle.effect.ParticleBurstEffect;
import com.valvirio.guardiancross.lib.battle.effect.LayeredFlashEffect;
import com.valvirio.guardiancross.lib.battle.effect.BurstEffect4;
import com.valvirio.guardiancross.lib.battle.effect.EffectBase;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;

import java.util.ArrayList;
import java.util.Timer;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.log.GlUtils;

/**
 * Stages battle effects around the attacker card. Each setup method builds effect lists for a
 * level and starts a named timer. The matching update or advance method handles one list entry per
 * tick via effectIndex and cancels the timer once the list is used up.
 */
public class BattleEffectView extends GLSprite {
    static int globalCount = 0;
    static int globalTotal = 0;

    private ArrayList<View> views;
    private ArrayList<EffectBase> effects;

    private Bitmap bitmap = null;

    private BattleCardEffect attacker = null;
    private Rect area = new Rect(0,0,0,0);

    private Timer timer = new Timer(false);

    private float timeScale;
    private float effectScale;
    private int effectIndex;

    private ArrayList<BurstEffect> particles1;
    private ArrayList<RotatingSpriteEffect> decals;
    private ArrayList<ScrollFlashEffect> flashEffects2;
    private ArrayList<BurstEffect5> particles5a;
    private ArrayList<SlideEffect> particles5b;
    private ArrayList<BurstEffect3> particles6;
    private ArrayList<ParticleBurstEffect> particles8;

    private ArrayList<MultiFrameEffect> particles9;
    private ArrayList<ScaleFadeEffect> particles10;

    private GLSprite eyeAnimeView;
    private FrameAnimation eyeAnimationList;

    private ArrayList<GLView> eyeImages;

    private ArrayList<FlashEffect2> particles12;

    private ArrayList<GLView> effects2;

    private GLScaleAnimation effectAnimator;

    private void setupTickEffect6(int level) {
        Context context = this.getContext();
        Rect frame = this.attacker.getFrame();
        float centerX = frame.centerX() - scaleToPanel(20.0f);
        float centerY = frame.centerY() - scaleToPanel(20.0f);
        Rect area = new Rect(
                (int) centerX,
                (int) centerY,
                (int) (centerX + scaleToPanel(40.0f)),
                (int) (centerY + scaleToPanel(40.0f)));

        // Effects from an earlier call are detached and disposed before the lists are rebuilt.
        if (this.particles1 != null) {
            for (BurstEffect ea : this.particles1) {
                removeChild(ea);
                ea.dispose();
            }
            this.particles1.clear();
            this.particles1 = null;
        }

        if (this.flashEffects2 != null) {
            for (ScrollFlashEffect ea : this.flashEffects2) {
                removeChild(ea);
                ea.dispose();
            }
            this.flashEffects2.clear();
            this.flashEffects2 = null;
        }

        this.particles1 = new ArrayList<BurstEffect>();
        this.flashEffects2 = new ArrayList<ScrollFlashEffect>();

        // The level digit is appended to form the timer name handed to startTimer.
        String s = "tickEffect6Level";
        if (level <= 1) {
            this.effectScale = 1.0f;

            for (int i = 0; i < 6; ++i) {
                // The % keeps the sign of randomInt(), so abs limits the angle to 0..359.
                float degree = Math.abs(AndroidUtil.randomInt() % 360);
                int scaleX = (int) (randomOffset(128.0f) + area.left);
                int scaleY = (int) (randomOffset(160.0f) + area.top);
                BurstEffect burst = new BurstEffect(context, new Rect(scaleX, scaleY, scaleX + area.width(), scaleY + area.height()));
                burst.scale = this.timeScale;
                // Equal start and end angles with hold at end pin each burst at its random
                // rotation instead of spinning it. The pivot is half the rect's size.
                GLRotateAnimation animation = new GLRotateAnimation(degree, degree, area.width() / 2, area.height() / 2);
                animation.setHoldAtEnd(true);
                burst.startAnimation(animation);
                this.particles1.add(burst);
            }

            s = s + '1';
        } else if (level == 2) {

            this.effectScale = 1.2f;

            for (int i = 0; i < 8; ++i) {
                float degree = Math.abs(AndroidUtil.randomInt() % 360);
                int scaleX2 = (int) (randomOffset(128.0f) + area.left);
                int scaleY2 = (int) (randomOffset(160.0f) + area.top);
                BurstEffect burst = new BurstEffect(context, new Rect(scaleX2, scaleY2, scaleX2 + area.width(), scaleY2 + area.height()));
                burst.scale = this.timeScale;
                GLRotateAnimation animation = new GLRotateAnimation((float) degree, (float) degree, area.width() / 2, area.height() / 2);
                animation.setHoldAtEnd(true);
                burst.startAnimation(animation);
                this.particles1.add(burst);
            }

            s = (s + '2');
        } else if (level == 3) {
            this.effectScale = 1.4F;
            float centerX1 = frame.centerX() - scaleToPanel(30.0f);
            float centerY1 = frame.centerY() - scaleToPanel(30.0f);
            // Levels 3 and up widen the 40-unit spawn square to 60 units around the frame center.
            area = new Rect(
                    (int) centerX1,
                    (int) centerY1,
                    (int) (centerX1 + scaleToPanel(60.0f)),
                    (int) (centerY1 + scaleToPanel(60.0f)));

            for (int i = 0; i < 10; i++) {
                float degree = Math.abs(AndroidUtil.randomInt() % 360);
                int scaleX2 = (int) (randomOffset(128.0f) + area.left);
                int scaleY2 = (int) (randomOffset(160.0f) + area.top);
                BurstEffect burst = new BurstEffect(context, new Rect(scaleX2, scaleY2, scaleX2 + area.width(), scaleY2 + area.height()));
                burst.scale = this.timeScale;
                GLRotateAnimation animation = new GLRotateAnimation((float) degree, (float) degree, area.width() / 2,area.height() / 2);
                animation.setHoldAtEnd(true);
                burst.startAnimation(animation);
                this.particles1.add(burst);
            }

            s = s + '3';
        } else {
            this.effectScale = 2.0F;
            float centerX1 = frame.centerX() - scaleToPanel(30.0f);
            float centerY1 = frame.centerY() - scaleToPanel(30.0f);
            area = new Rect(
                    (int) centerX1,
                    (int) centerY1,
                    (int) (centerX1 + scaleToPanel(60.0f)),
                    (int) (centerY1 + scaleToPanel(60.0f)));

            // Only this branch fills flashEffects2; lower levels fill particles1.
            // updateDarkExplosion reads flashEffects2 and the other tick handlers read particles1,
            // so the handler has to match the level.
            for (int i = 0; i < 16; i++) {
                float degree = Math.abs(AndroidUtil.randomInt() % 360);
                int scaleX = (int) (randomOffset(128.0f) + area.left);
                int scaleY = (int) (randomOffset(160.0f) + area.top);
                ScrollFlashEffect scrollFlash = new ScrollFlashEffect(context, new Rect(scaleX, scaleY, scaleX + area.width(), scaleY + area.height()));
                scrollFlash.scale = this.timeScale;
                GLRotateAnimation animation = new GLRotateAnimation((float) degree, (float) degree, area.width() / 2, area.height() / 2);
                animation.setHoldAtEnd(true);
                scrollFlash.startAnimation(animation);
                this.flashEffects2.add(scrollFlash);
            }

            s = s + '4';
        }

        // The running timer is cancelled before the new one is scheduled, so the previous sequence
        // stops ticking.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (s != null) {
            // Tick period in ms: 0.1 * timeScale * 1000 gives 100 ms at timeScale 1 and 200 ms at
            // timeScale 2.
            long millisDelay = (long) (0.1F * this.timeScale * 1000.0F);
            startTimer(s, millisDelay);
        }
    }

    /**
     * One tick attaches and plays the next burst. The first tick also starts the attacker's color
     * ramp over 0.5 * timeScale seconds. Past the end of the list the timer is cancelled, while
     * effectIndex keeps counting.
     */
    public void updateAccelTimeLine() {
        if (this.particles1 != null && this.effectIndex < this.particles1.size()) {
            BurstEffect effect = this.particles1.get(this.effectIndex);
            addChild(effect);
            effect.play();

            if (this.effectIndex == 0) {
                int fromColor = AndroidUtil.argbColor(0.3F, 0.0F, 1.0F, 0.0F);
                int toColor = AndroidUtil.argbColor(0.6F, 0.2F, 1.0F, 0.3F);
                float duration = 0.5F * this.timeScale;
                this.attacker.startEffect(fromColor, toColor, duration);
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        ++this.effectIndex;
    }

    /**
     * Same tick pattern as updateAccelTimeLine, with a different end color.
     */
    public void updateSerpentTimeLine() {
        if (this.particles1 != null && this.effectIndex < this.particles1.size()) {
            BurstEffect effect = this.particles1.get(this.effectIndex);
            addChild(effect);
            effect.play();
            if (this.effectIndex == 0) {
                int fromColor = AndroidUtil.argbColor(0.3F, 0.0F, 1.0F, 0.0F);
                int toColor = AndroidUtil.argbColor(0.6F, 0.2F, 1.0F, 0.4F);
                float duration = 0.5F * this.timeScale;
                this.attacker.startEffect(fromColor, toColor, duration);
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        ++this.effectIndex;
    }

    /**
     * Same tick pattern as updateSerpentTimeLine.
     */
    public void updateRising() {
        if (this.particles1 != null && this.effectIndex < this.particles1.size()) {
            BurstEffect effect = this.particles1.get(this.effectIndex);
            addChild(effect);
            effect.play();
            if (this.effectIndex == 0) {
                int fromColor = AndroidUtil.argbColor(0.3F, 0.0F, 1.0F, 0.0F);
                int toColor = AndroidUtil.argbColor(0.6F, 0.2F, 1.0F, 0.4F);
                float duration = 0.5F * this.timeScale;
                this.attacker.startEffect(fromColor, toColor, duration);
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        ++this.effectIndex;
    }

    /**
     * Consumes flashEffects2, which only the level-4 branch of setupTickEffect6 fills. The first
     * tick also sets the attacker's effect value to 2.
     */
    public void updateDarkExplosion() {
        if (this.flashEffects2 != null && this.effectIndex < this.flashEffects2.size()) {
            ScrollFlashEffect scrollFlash = this.flashEffects2.get(this.effectIndex);
            addChild(scrollFlash);
            scrollFlash.play();
            if (this.effectIndex == 0) {
                int fromColor = AndroidUtil.argbColor(0.3F, 0.0F, 1.0F, 0.0F);
                int toColor = AndroidUtil.argbColor(0.6F, 0.2F, 1.0F, 0.4F);
                float duration = 0.5F * this.timeScale;
                this.attacker.startEffect(fromColor, toColor, duration);
                this.attacker.setEffectValue(2.0F);
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        ++this.effectIndex;
    }

    /**
     * A 160 x 160 panel-unit square centered on the attacker, registered under the name that
     * updateDeathView looks up.
     */
    private void setupDeathView(int level) {
        Rect rect = new Rect(
                (int) (this.attacker.getCenter().x - scaleToPanel(80.0f)),
                (int) (this.attacker.getCenter().y - scaleToPanel(80.0f)),
                0, 0);
        rect.right = (int) (rect.left + scaleToPanel(160.0f));
        rect.bottom = (int) (rect.top + scaleToPanel(160.0f));
        this.effectScale = 1.2f;
        addNamedChild(new LayeredFlashEffect(getContext(), rect), "deathView");

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        String s = "tickEffect7Level1";

        if (s != null) {
            // One tick every 50 ms at timeScale 1.
            long millisDelay = (long) (0.05F * this.timeScale * 1000.0F);
            startTimer(s, millisDelay);
        }

        this.attacker.playDeathEffect();
    }

    /**
     * Plays the death view on the first tick and cancels the timer on the next. It relies on
     * setupDeathView having added the "deathView" child first.
     */
    final void updateDeathView() {
        LayeredFlashEffect deathView = (LayeredFlashEffect) findNamedChild("deathView");

        if (this.effectIndex == 0) {
            deathView.play();
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        ++this.effectIndex;
    }

    private void setupFlash(int id) {
        this.attacker.playFadeEffect();
        addChild(new BurstEffect4(this.getContext(), this.attacker.getFrame()));
        attacker.setEffectValueDelayed(0.35999998F, 359L);
    }

    /**
     * The spawn square is 120 panel units centered on the attacker's frame. It is kept in
     * this.area so the branches and the slides can read it.
     */
    private void setupTickEffect9(int level) {
        Context context = this.getContext();
        Rect area = this.attacker.getFrame();
        float centerX = area.centerX() - scaleToPanel(60.0f);
        float centerY = area.centerY() - scaleToPanel(60.0f);
        this.area = null;
        this.area = new Rect((int) centerX, (int) centerY, (int) (centerX + scaleToPanel(120.0f)), (int) (centerY + scaleToPanel(120.0f)));

        if (this.particles5a != null) {
            for (BurstEffect5 ea : this.particles5a) {
                removeChild(ea);
                ea.dispose();
            }
            this.particles5a.clear();
            this.particles5a = null;
        }

        if (this.particles5b != null) {
            for (SlideEffect ea : this.particles5b) {
                removeChild(ea);
                ea.dispose();
            }
            this.particles5b.clear();
            this.particles5b = null;
        }

        this.particles5a = new ArrayList<BurstEffect5>();
        this.particles5b = new ArrayList<SlideEffect>();

        // The attacker's color ramp below runs 0.5 * timeScale seconds at every level.
        float duration = 0.5F;
        String s = "tickEffect9Level";
        float millisDelay;
        if (level <= 1) {
            this.effectScale = 1.0f;

            for (int i = 0; i < 6; i++) {
                BurstEffect5 effect = new BurstEffect5(context, this.area);
                effect.timeScale = this.timeScale;
                this.particles5a.add(effect);
            }
            s = s + '1';
            millisDelay = 0.1F;
        } else if (level == 2) {

            this.effectScale = 1.2F;

            for (int i = 0; i < 8; i++) {
                // Scale goes from 1.0 at i = 0 to 7 / 6 + 1, about 2.17, at i = 7, pivoting on the
                // area's center.
                float scaleX = i / 6.0F + 1.0F;
                BurstEffect5 effect = new BurstEffect5(context, this.area);
                effect.timeScale = this.timeScale;
                effect.setSpriteBounds(scaleX, scaleX, this.area.width() / 2, this.area.height() / 2);
                this.particles5a.add(effect);
            }
            s = s + '2';
            millisDelay = 0.1F;
        } else if (level == 3) {

            this.effectScale = 1.35F;
            for (int i2 = 0; i2 < 3; i2++) {
                // Group i2 is offset by three, two, then one times the random offset. Each group
                // holds three bursts, nine in all.
                int left = (int) (randomOffset(40.0f) * (3 - i2) + this.area.left);
                int top = (int) (randomOffset(50.0f) * (3 - i2) + this.area.top);
                Rect rect = new Rect(
                        left,
                        top,
                        this.area.width() + left,
                        this.area.height() + top);

                for (int i3 = 0; i3 < 3; i3++) {
                    // Scale (i2 + i3) / 6 + 1 ranges from 1.0 up to 4 / 6 + 1, about 1.67.
                    float scaleX = ((float) i2 + i3) / 6.0F + 1.0F;
                    BurstEffect5 effect = new BurstEffect5(context, rect);
                    effect.timeScale = this.timeScale;
                    // The field keeps only the last animator built in this loop.
                    this.effectAnimator = new GLScaleAnimation(scaleX, scaleX, rect.width() / 2, rect.height() / 2);
                    this.effectAnimator.setHoldAtEnd(true);
                    effect.startAnimation(this.effectAnimator);
                    this.particles5a.add(effect);
                }
            }

            s = s + '3';
            millisDelay = 0.1F;
        } else {

            this.effectScale = 2.0F;
            // One rect is shared by all bursts; each grows around the area's center.
            Rect rect = new Rect();

            for (int i = 0; i < 16; i++) {
                // spread runs 0, 1/6 ... 15/6 = 2.5, so the rect grows from zero size at the
                // area's center to 2.5 times the area. At i = 6 it matches the area exactly.
                float spread = i / 6.0F;
                rect.left = (int) (this.area.left + this.area.width() * (1.0F - spread) / 2.0F);
                rect.top = (int) (this.area.top + this.area.height() * (1.0F - spread) / 2.0F);
                rect.right = (int) (this.area.left + this.area.width() * (1.0F + spread) / 2.0F);
                rect.bottom = (int) (this.area.top + this.area.height() * (spread + 1.0F) / 2.0F);
                BurstEffect5 effect = new BurstEffect5(context, rect);
                effect.timeScale = this.timeScale;
                this.particles5a.add(effect);
            }

            // Here area is the local attacker frame, not this.area. The field is shrunk in place
            // to a 16 x 16 panel-unit square on the frame's center. The bursts above were built
            // from rect, so only the slides below get the small square.
            this.area.left = (int) (area.centerX() - scaleToPanel(8.0f));
            this.area.top = (int) (area.centerY() - scaleToPanel(8.0f));
            this.area.right = (int) (this.area.left + scaleToPanel(16.0f));
            this.area.bottom = (int) (this.area.top + scaleToPanel(16.0f));

            for (int i = 0; i < 32; i++) {
                SlideEffect effect = new SlideEffect(context, this.area);
                effect.timeScale = this.timeScale;
                this.particles5b.add(effect);
            }

            s = s + '4';
            // Level 4 ticks twice as fast: 0.05 * timeScale * 1000 gives 50 ms at timeScale 1.
            millisDelay = 0.05F;
        }

        int fromColor = AndroidUtil.argbColor(0.8F, 0.9F, 1.0F, 0.0F);
        int toColor = AndroidUtil.argbColor(0.8F, 0.9F, 1.0F, 0.3F);
        this.attacker.startEffect(fromColor, toColor, duration * this.timeScale);

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (s != null) {
            long millisDelay2 = (long) (millisDelay * this.timeScale * 1000.0F);
            startTimer(s, millisDelay2);
        }
    }

    /**
     * Plays one burst from particles5a per tick; advanceTick9A and advanceTick9B follow the same
     * pattern.
     */
    public void updateFireSlash() {
        if (this.particles5a != null && this.effectIndex < this.particles5a.size()) {
            BurstEffect5 effect = this.particles5a.get(this.effectIndex);
            addChild(effect);
            effect.play();
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        ++this.effectIndex;
    }

    public void advanceTick9A() {
        if (this.particles5a != null && this.effectIndex < this.particles5a.size()) {
            BurstEffect5 effect = this.particles5a.get(this.effectIndex);
            addChild(effect);
            effect.play();
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        ++this.effectIndex;
    }

    public void advanceTick9B() {
        if (this.particles5a != null && this.effectIndex < this.particles5a.size()) {
            BurstEffect5 effect = this.particles5a.get(this.effectIndex);
            addChild(effect);
            effect.play();
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        ++this.effectIndex;
    }

    // Plays a burst on every other tick while a slide effect plays on each of the first 30 ticks.
    public void advanceTick9Blend() {
        // With the level-4 setup of setupTickEffect9 (16 bursts, 32 slides), num = 48 * 2 / 3 = 32
        // ticks. Even ticks 0..30 reach burst indices 0..15. The slide index equals the tick, so
        // particles5b needs at least 30 entries, and neither list may be null here.
        int num = (this.particles5a.size() + this.particles5b.size()) * 2 / 3;
        if (this.effectIndex < num) {
            if (this.effectIndex % 2 == 0) {
                BurstEffect5 effect = this.particles5a.get(this.effectIndex / 2);
                addChild(effect);
                effect.play();
            }
            if (this.effectIndex <= 29) {
                SlideEffect effect = this.particles5b.get(this.effectIndex);
                addChild(effect);
                effect.play();
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        ++this.effectIndex;
    }

    private void setupTickEffect10(int level) {
        Context context = this.getContext();
        Rect area = this.attacker.getFrame();
        // A 192-unit square centered on the attacker's frame.
        float centerX = area.centerX() - scaleToPanel(96.0f);
        float centerY = area.centerY() - scaleToPanel(96.0f);
        this.area = null;
        this.area = new Rect((int) centerX, (int) centerY, (int) (centerX + scaleToPanel(192.0f)), (int) (centerY + scaleToPanel(192.0f)));

        // Previous effects are disposed and the list is rebuilt.
        if (this.particles8 != null) {
            for (ParticleBurstEffect ea : this.particles8) {
                if (ea != null) {
                    ea.dispose();
                }
            }
            this.particles8.clear();
            this.particles8 = null;
        }
        this.particles8 = new ArrayList<ParticleBurstEffect>();

        String s = "tickEffect10Level";
        float millisDelay;
        if (level <= 1) {
            for (int i = 0; i < 3; ++i) {
                // Every branch attaches its effects here at setup time, so the advance methods
                // below only call play() on them.
                ParticleBurstEffect effect = new ParticleBurstEffect(context, this.area, this.timeScale);
                // A fixed 0.7 scale held at the end shrinks the level-1 effects around their
                // center.
                GLScaleAnimation scaleAnimation = new GLScaleAnimation(0.7F, 0.7F, 0.7F, 0.7F, this.area.width() / 2, this.area.height() / 2);
                scaleAnimation.setHoldAtEnd(true);
                effect.startAnimation(scaleAnimation);
                this.particles8.add(effect);
                addChild(effect);
            }
            this.effectScale = 1.0F;
            s = s + '1';
            millisDelay = 0.1F;
        } else if (level == 2) {
            for (int i = 0; i < 5; i++) {
                ParticleBurstEffect effect = new ParticleBurstEffect(context, this.area, this.timeScale);
                this.particles8.add(effect);
                addChild(effect);
            }
            this.effectScale = 1.2F;
            s = s + '2';
            millisDelay = 0.1F;
        } else if (level == 3) {

            for (int i = 0; i < 7; i++) {
                int left = (int) (randomOffset(128.0f) + this.area.left);
                int top = (int) (randomOffset(160.0f) + this.area.top);
                ParticleBurstEffect effect = new ParticleBurstEffect(context, new Rect(
                        left,
                        top,
                        this.area.width() + left,
                        this.area.height() + top), this.timeScale);
                this.particles8.add(effect);
                addChild(effect);
            }
            this.effectScale = 1.2F;
            s = s + '3';
            millisDelay = 0.1F;
        } else if (level >= 4) {
            for (int i = 0; i < 7; i++) {
                int left = (int) (randomOffset(128.0f) + this.area.left);
                int top = (int) (randomOffset(160.0f) + this.area.top);
                ParticleBurstEffect effect = new ParticleBurstEffect(context, new Rect(
                        left,
                        top,
                        this.area.width() + left,
                        this.area.height() + top), this.timeScale);
                this.particles8.add(effect);
                addChild(effect);
            }
            // Level 4 adds one centered effect after the seven scattered ones, eight in all.
            ParticleBurstEffect effect = new ParticleBurstEffect(context, this.area, this.timeScale);
            this.particles8.add(effect);
            addChild(effect);

            this.effectScale = 1.8F;
            float scaleX = scaleToPanel(192.0f);
            float scaleY = scaleToPanel(160.0f);

            // The eye sprite is 192 x 160 panel units centered on the attacker's frame.
            int left = (int) (area.centerX() - scaleX / 2.0F);
            int top = (int) (area.centerY() - scaleY / 2.0F);

            this.eyeAnimeView = null;
            this.eyeAnimeView = new GLSprite(new Rect(left, top,
                    (int) (left + scaleX),
                    (int) (top + scaleY)));
            this.eyeAnimeView.setPositionAndSizef((float) left, (float) top, (float) (int) scaleX, (float) (int) scaleY);

            GlUtils.logInfo("EyeAniamtmion", "eyeAnimeView : " + this.eyeAnimeView.getBounds().toString());

            this.eyeAnimationList = null;
            this.eyeAnimationList = new FrameAnimation();
            // Frame time is 0.0625 * timeScale seconds. At timeScale 1 the int cast gives 62 ms,
            // so the eight looping frames repeat about every 496 ms.
            int millisBetweenFrames = (int) (0.0625F * this.timeScale * 1000.0F);
            this.eyeAnimationList.addFrame(millisBetweenFrames, "btl_eff10_1_1.png");
            this.eyeAnimationList.addFrame(millisBetweenFrames, "btl_eff10_1_2.png");
            this.eyeAnimationList.addFrame(millisBetweenFrames, "btl_eff10_1_3.png");
            this.eyeAnimationList.addFrame(millisBetweenFrames, "btl_eff10_1_4.png");
            this.eyeAnimationList.addFrame(millisBetweenFrames, "btl_eff10_1_5.png");
            this.eyeAnimationList.addFrame(millisBetweenFrames, "btl_eff10_1_6.png");
            this.eyeAnimationList.addFrame(millisBetweenFrames, "btl_eff10_1_7.png");
            this.eyeAnimationList.addFrame(millisBetweenFrames, "btl_eff10_1_8.png");
            this.eyeAnimationList.setLoop(true);
            this.eyeAnimeView.startAnimation(eyeAnimationList);
            this.eyeAnimationList.setBoundsFromRect(new Rect(0, 0, (int) scaleX, (int) scaleY));
            addChild(this.eyeAnimeView);

            this.bitmap = null;
            this.bitmap = ResourceDownloader.loadBitmap("btl_eff10_1_8.png");

            s = s + '4';
            millisDelay = 0.1F;
        } else {
            millisDelay = 0;
            s = null;
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (s != null) {
            long millisDelay2 = (long) (millisDelay * this.timeScale * 1000.0F);
            startTimer(s, millisDelay2);
        }
    }

    /**
     * Unlike the B and C variants, each played effect schedules the next tick itself, 0.2 *
     * timeScale seconds later (200 ms at timeScale 1).
     */
    public void advanceTick10A() {
        if (this.particles8 != null && this.effectIndex < this.particles8.size()) {
            ParticleBurstEffect particle = this.particles8.get(this.effectIndex);
            particle.play();
            if (this.effectIndex == 0) {
                int fromColor = AndroidUtil.argbColor(0.0F, 0.0F, 0.0F, 0.0F);
                int toColor = AndroidUtil.argbColor(0.0F, 0.0F, 0.0F, 0.5F);
                float duration = this.timeScale * 0.5F;
                this.attacker.startEffect(fromColor, toColor, duration);
            }
            String s = "tickEffect10Level1";
            long millisDelay2 = (long) (0.2F * this.timeScale * 1000.0F);
            this.startTimer(s, millisDelay2);
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        ++this.effectIndex;
    }

    /**
     * Effects are already attached by setupTickEffect10, so a tick only plays the next one. The
     * first tick also starts the attacker's color ramp.
     */
    public void advanceTick10B() {
        if (this.particles8 != null && this.effectIndex < this.particles8.size()) {
            ParticleBurstEffect particle = this.particles8.get(this.effectIndex);
            particle.play();
            if (this.effectIndex == 0) {
                int fromColor = AndroidUtil.argbColor(0.0F, 0.0F, 0.0F, 0.0F);
                int toColor = AndroidUtil.argbColor(0.0F, 0.0F, 0.0F, 0.5F);
                float duration = this.timeScale * 0.5F;
                this.attacker.startEffect(fromColor, toColor, duration);
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        ++this.effectIndex;
    }

    /**
     * Like advanceTick10B, but with a stronger end color, and the first tick sets the attacker's
     * effect value to 1.
     */
    public void advanceTick10C() {
        if (this.particles8 != null && this.effectIndex < this.particles8.size()) {
            ParticleBurstEffect particle = this.particles8.get(this.effectIndex);
            particle.play();

            if (this.effectIndex == 0) {
                int fromColor = AndroidUtil.argbColor(0.0F, 0.0F, 0.0F, 0.0F);
                int toColor = AndroidUtil.argbColor(0.0F, 0.0F, 0.0F, 0.75F);
                float duration = 0.5F * this.timeScale;
                this.attacker.startEffect(fromColor, toColor, duration);
                this.attacker.setEffectValue(1.0F);
            }
        } else if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        ++this.effectIndex;
    }
}
