package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.valvirio.guardiancross.lib.battle.effect.BitmapSequenceEffect;
import com.valvirio.guardiancross.lib.battle.effect.EffectBase;
import com.valvirio.guardiancross.lib.battle.effect.MoveEffect;
import com.valvirio.guardiancross.lib.battle.effect.RisingEffect;
import com.valvirio.guardiancross.lib.battle.effect.RockFallEffect;
import com.valvirio.guardiancross.lib.battle.effect.ScreenEffectView;
import com.valvirio.guardiancross.lib.battle.effect.ScrollFlashEffect;
import com.valvirio.guardiancross.lib.battle.effect.SlideTextEffect;
import com.valvirio.guardiancross.lib.battle.effect.SpinEffect;
import com.valvirio.guardiancross.lib.battle.effect.TextBannerEffect;
import com.valvirio.guardiancross.lib.battle.effect.ThreeSpriteEffect;
import com.valvirio.guardiancross.lib.battle.effect.ZoomMoveEffect;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;

import java.util.ArrayList;
import java.util.Timer;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

/**
 *  バトルエフェクトビュークラス
 */
public class BattleEffectView extends GLSprite {

    static int counterA = 0;
    static int counterB = 0;

    private TextBannerEffect battleLayer;

    private ArrayList<ZoomMoveEffect> cardEffects;

    private ArrayList<RockFallEffect> effectSlots;

    private SparseArray<GLView> spriteMap;

    private ArrayList<GLView> imageList;

    private ArrayList<GLView> burstEffects2;

    /** ステップ演出の進行インデックス */
    private int effectIndex;

    private float effectScale;

    /** タイムスケール */
    private float timeScale;

    ArrayList<SpinEffect> particles;

    private ArrayList<View> views;

    /** エフェクトデータ管理配列 */
    private ArrayList<EffectBase> effects;

    /**
     * Both views start null, and every effect method reads attacker without a check. Most also
     * read auxLayer, so both must be set before any effect starts.
     */
    private BaseGLView attacker = null;

    private BaseGLView auxLayer = null;

    /** タイマー */
    private Timer timer = new Timer(false);

    /** エフェクトソース */
    private EffectSource effectSource = null;

    // タイマーから呼ばれ、1ステップごとにパーティクルを1つ追加する
    public void advanceSpinStep() {
        // A call that runs past the last particle cancels the timer instead of throwing.
        if (particles != null && effectIndex < particles.size()) {
            SpinEffect effect = particles.get(effectIndex);
            addChild(effect);
            effect.start();

            // Only the first particle also tints the attacker: transparent to alpha 76 over 0.5 ×
            // timeScale seconds.
            if (effectIndex == 0) {
                int bg = Color.argb(0, 255, 229, 204);
                int fg = Color.argb(76, 255, 229, 204);
                attacker.fadeColor(bg, fg, 0.5f * timeScale);
            }
        } else if (timer != null) {
            timer.cancel();
            timer = null;
        }
        effectIndex++;
    }

    private void startTickEffect22() {
    }

    /**
     * 攻撃エフェクトレベル1開始（カード周辺に10枚のエフェクトを生成し、タイマーで順に表示する）
     */
    private void startTickEffect23() {
        // A 128 × 128 panel-unit square centred on the attacker. With centre x 300 and
        // scaleToPanel(64) = 64, it runs from 236 to 364.
        Rect cardRect = new Rect((int) (attacker.getCenter().x - scaleToPanel(64.0f)),
                (int) (attacker.getCenter().y - scaleToPanel(64.0f)),
                (int) (attacker.getCenter().x - scaleToPanel(64.0f) + scaleToPanel(128.0f)),
                (int) (attacker.getCenter().y - scaleToPanel(64.0f) + scaleToPanel(128.0f)));

        effectScale = 1.1f;

        // Earlier card effects are detached and released before the list is rebuilt, so a restart
        // draws no leftovers.
        if (cardEffects != null) {
            for (ZoomMoveEffect effect : cardEffects) {
                removeChild(effect);
                effect.release();
            }
            cardEffects.clear();
            cardEffects = null;
        }
        cardEffects = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            float xOffset = randomOffset(128.0f);
            float yOffset = randomOffset(160.0f);

            ZoomMoveEffect cardEffect = new ZoomMoveEffect(RootViewController.getContext(), cardRect);
            cardEffect.timeScale = timeScale;
            cardEffect.setCenter((int) (cardEffect.getCenter().x + xOffset),
                    (int) (cardEffect.getCenter().y + yOffset));
            // Each effect's target keeps a third of its random spread around the centre of
            // auxLayer. An xOffset of 90 lands 30 to the right of that centre.
            cardEffect.target.x = (int) (xOffset / 3.0f + auxLayer.getBounds().centerX());
            cardEffect.target.y = (int) (yOffset / 3.0f + auxLayer.getBounds().centerY());
            cardEffects.add(cardEffect);
        }

        // An older timer is cancelled first so two timers never advance the same effectIndex.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if ("tickEffect23Level1" != null) {
            // Ten effects at 0.1 × timeScale s each. At timeScale 1 that is a 100 ms interval, so
            // all appear over about one second.
            startTimer("tickEffect23Level1", (long) (0.1f * timeScale * 1000.0f));
        }
    }

    public void advanceParticleStep() {
        // Once every card effect is shown, the next tick stops the timer. A null list stops it
        // too.
        if (cardEffects == null || effectIndex >= cardEffects.size()) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } else {
            ZoomMoveEffect effect = cardEffects.get(effectIndex);
            addChild(effect);
            effect.start();

            if (effectIndex == 0) {
                // Alpha 0 to (int) (0.2 × 255) = 51 black, faded in over 0.5 × timeScale seconds.
                int bg = Color.argb((int) (0.0f * 255), 0, 0, 0);
                int fg = Color.argb((int) (0.2f * 255), 0, 0, 0);
                attacker.fadeColor(bg, fg, 0.5f * timeScale);
                attacker.setIntensity(1.0f);
            }
        }
        effectIndex++;
    }

    // カード周辺から相手の中心へ向かう10個のエフェクトを生成する
    private void startTickEffect24() {
        Context context = getContext();

        float primaryLeft = attacker.getCenter().x - scaleToPanel(64.0f);
        float primaryTop = attacker.getCenter().y - scaleToPanel(64.0f);

        Rect cardRect = new Rect((int) primaryLeft,
                (int) primaryTop,
                (int) (primaryLeft + scaleToPanel(128.0f)),
                (int) (primaryTop + scaleToPanel(128.0f)));

        effectScale = 1.1f;
        effects = new ArrayList<>();

        Point centerTarget = auxLayer.getCenter();

        Rect rect = new Rect(0, 0, cardRect.width(), cardRect.height());

        // Assigned through the class, so every MoveEffect takes this scale, not just those built
        // below.
        MoveEffect.timeScale = timeScale;

        for (int i = 0; i < 10; i++) {
            float xOffset = randomOffset(128.0f);
            float yOffset = randomOffset(160.0f);

            // The shared rect is moved by the random offsets for each effect and keeps the card's
            // width and height.
            rect.left = (int) (cardRect.left + xOffset);
            rect.top = (int) (cardRect.top + yOffset);
            rect.right = rect.left + cardRect.width();
            rect.bottom = rect.top + cardRect.height();

            MoveEffect effect0 = new MoveEffect(context, rect);
            // Like startTickEffect23, the target keeps a third of the offset, here around the
            // centre of auxLayer.
            effect0.target = new Point((int) (xOffset / 3.0f + centerTarget.x),
                    (int) (yOffset / 3.0f + centerTarget.y));

            effects.add(effect0);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if ("tickEffect24Level1" != null) {
            startTimer("tickEffect24Level1", (long) (0.1f * timeScale * 1000.0f));
        }
    }

    public void advanceShapeStep() {
        if (effects == null || effectIndex >= effects.size()) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } else {
            int index = effectIndex;
            // The cast holds because startTickEffect24 fills effects only with MoveEffect.
            MoveEffect effect0 = (MoveEffect) effects.get(index);

            addChild(effect0);
            effect0.start();

            if (effectIndex == 0) {
                int bg = Color.argb((int) (0.0f * 255), 0, 0, 0);
                int fg = Color.argb((int) (0.2f * 255), 0, 0, 0);

                attacker.fadeColor(bg, fg, 0.5f * timeScale);
                attacker.setIntensity(1.0f);
            }
        }
        effectIndex++;
    }

    /**
     * 攻撃スキルエフェクト25
     */
    private void startBattleEffect25() {
        try {
            GLView slot1 = new GLView("btl_eff25_1.png");
            GLView slot2 = new GLView("btl_eff25_2.png");

            slot1.setFrame(0.0f, 0.0f, scaleToPanel(90.0f), scaleToPanel(180.0f));
            slot2.setFrame(0.0f, 0.0f, scaleToPanel(160.0f), scaleToPanel(160.0f));

            // The sprites go on the side facing auxLayer: 80 and 120 panel units from the
            // attacker's centre.
            if (auxLayer.getCenter().x < attacker.getCenter().x) {
                slot1.setCenter((int) (attacker.getCenter().x - scaleToPanel(80.0f)), attacker.getCenter().y);
                slot2.setCenter((int) (attacker.getCenter().x - scaleToPanel(120.0f)), attacker.getCenter().y);
            } else {
                slot1.setCenter((int) (attacker.getCenter().x + scaleToPanel(80.0f)), attacker.getCenter().y);
                slot2.setCenter((int) (attacker.getCenter().x + scaleToPanel(120.0f)), attacker.getCenter().y);
                // 攻撃者方向で画像左右反転させる
                slot1.setTexCoords(0.0f, 1.0f, 1.0f, 0.0f);
                slot2.setTexCoords(0.0f, 1.0f, 1.0f, 0.0f);
            }

            addChild(slot1);
            addChild(slot2);

            AnimSet animSet1 = new AnimSet();

            // Alpha stays 0 for the first 100 ms. The next fade then runs from 100 ms to 500 ms.
            AlphaFade alphaFade = new AlphaFade(0.0f, 0.0f);
            alphaFade.setDuration(100L);
            animSet1.addAnimation(alphaFade);

            alphaFade = new AlphaFade(2.0f, 0.0f);
            alphaFade.setDuration(400L);
            alphaFade.setStartOffset(100L);
            alphaFade.setInterpolator(new AccelerateInterpolator());
            // Fill-after keeps the last alpha of 0, so the sprite stays hidden after the set ends.
            alphaFade.setFillAfter(true);
            animSet1.addAnimation(alphaFade);
            slot1.setAnimation(animSet1);

            AnimSet animSet2 = new AnimSet();

            alphaFade = new AlphaFade(0.0f, 0.0f);
            alphaFade.setDuration(100L);
            animSet2.addAnimation(alphaFade);

            // Full opacity from 100 ms to 500 ms, then a fade to 0 from 500 ms to 800 ms.
            alphaFade = new AlphaFade(1.0f, 1.0f);
            alphaFade.setDuration(400L);
            alphaFade.setStartOffset(100L);
            animSet2.addAnimation(alphaFade);

            alphaFade = new AlphaFade(1.0f, 0.0f);
            alphaFade.setDuration(300L);
            alphaFade.setStartOffset(500L);
            alphaFade.setFillAfter(true);
            animSet2.addAnimation(alphaFade);
            slot2.setAnimation(alphaFade);

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            GlUtils.error("", e);
        }
    }

    public void tickEffect25Step() {
    }

    // 攻撃エフェクトレベル1開始
    private void startTickEffect26() {
        GlUtils.trace(getClass().getSimpleName());

        Rect rc = new Rect(0, 0, (int) scaleToPanel(192.0f), (int) scaleToPanel(192.0f));

        effectScale = 1.2f;

        ArrayList<Bitmap> list = new ArrayList<>();
        list.add(ResourceDownloader.loadBitmap("btl_eff1_3_1.png"));
        list.add(ResourceDownloader.loadBitmap("btl_eff1_2_4.png"));
        list.add(ResourceDownloader.loadBitmap("btl_eff1_2_6.png"));

        // 横方向・縦方向のずれ（パネルサイズ基準）
        float[] sizeScale = {0.0f, 0.6f, 0.1f, 0.8f, 0.4f};
        float[] posY = {-0.2f, -0.1f, 0.2f, 0.3f, 0.0f};

        Point cardCenter = attacker.getCenter();
        Point coupleCenter = auxLayer.getCenter();
        for (int i = 0; i < 5; i++) {
            BitmapSequenceEffect effect = new BitmapSequenceEffect(getContext(), rc, timeScale);
            float x = cardCenter.x;
            float y = cardCenter.y + posY[i] * scaleToPanel(160.0f);
            effect.setCenter((int) (cardCenter.x < coupleCenter.x
                    ? x + sizeScale[i] * scaleToPanel(192.0f)
                    : x - sizeScale[i] * scaleToPanel(192.0f)), (int) y);
            // The second argument grows by 100 per effect: 0, 100, 200, 300, 400.
            effect.setFrames(list, i * 100);

            addChild(effect);
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if ("tickEffect26Level1" != null) {
            startTimer("tickEffect26Level1", (long) (0.2f * timeScale * 1000.0f));
        }

        attacker.playReaction();
    }

    public void tickEffect26Step() {
        if (effectIndex == 0) {
            // The first tick restarts the timer with a fixed 100 ms, not scaled by timeScale. Any
            // later tick stops it.
            startTimer("tickEffect26Level1", (long) 100);
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        effectIndex++;
    }

    // 幕開始
    private void startEffect27() {
        Rect parentRect = auxLayer.getBounds();

        effectScale = 1.2f;

        try {
            GLView bg = new GLView("btl_eff27_1.png");
            GLView top = new GLView("btl_eff27_2.png");
            GLView bottom = new GLView("btl_eff27_3.png");
            GLView flash = new GLView(-1);

            // The band is the parent's full width and 30 % of its height.
            bg.setFrame(parentRect.left, parentRect.top,
                    parentRect.width(), (int) (parentRect.height() * 0.3f));

            bottom.setFrameRect(parentRect);
            top.setFrameRect(parentRect);
            flash.setFrameRect(parentRect);

            addChild(bottom);
            addChild(top);
            addChild(bg);
            addChild(flash);

            // With a parent from 0 to 1000 and a band height of 300, the values are 700 and −1000.
            TranslateAnimation2 trAnimation = new TranslateAnimation2(
                    0.0f, 0.0f,
                    parentRect.bottom - bg.getFrame().height(), parentRect.top - parentRect.height());
            trAnimation.setFillAfter(true);
            trAnimation.setDuration(400L);
            bg.setAnimation(trAnimation);

            AlphaFade alphaFade = new AlphaFade(1.0f, 0.0f);
            alphaFade.setDuration(300L);
            alphaFade.setFillAfter(true);
            flash.setAnimation(alphaFade);

            // The 1 ms fade at 302 ms hides top just after the 300 ms flash has ended. Fill-after
            // keeps it hidden.
            alphaFade = new AlphaFade(1.0f, 0.0f);
            alphaFade.setDuration(1L);
            alphaFade.setStartOffset(302L);
            alphaFade.setFillAfter(true);
            top.setAnimation(alphaFade);

            AnimSet animSet1 = new AnimSet();

            // The shake distance is 7 % of bottom's width, so 70 for a width of 1000.
            trAnimation = new TranslateAnimation2(
                    (int) (bottom.getFrame().width() * 0.07f), 0.0f, 0.0f, 0.0f);
            trAnimation.setStartOffset(300L);
            trAnimation.setDuration(40L);
            trAnimation.setRepeatCount(1.5f);
            trAnimation.setRepeatMode(2);
            animSet1.addAnimation(trAnimation);

            trAnimation = new TranslateAnimation2(0.0f, 0.0f, (int) (bottom.getFrame().width() * 0.07f), 0.0f);
            trAnimation.setStartOffset(300L);
            trAnimation.setDuration(60L);
            trAnimation.setRepeatCount(1.0f);
            trAnimation.setRepeatMode(2);
            animSet1.addAnimation(trAnimation);

            // bottom is hidden for 300 ms, fully shown from 300 ms to 800 ms, then fades out by
            // 1200 ms. The two translations shake it from 300 ms on.
            alphaFade = new AlphaFade(0.0f, 0.0f);
            alphaFade.setDuration(300L);
            animSet1.addAnimation(alphaFade);

            alphaFade = new AlphaFade(1.0f, 1.0f);
            alphaFade.setStartOffset(300L);
            alphaFade.setDuration(500L);
            animSet1.addAnimation(alphaFade);

            alphaFade = new AlphaFade(1.0f, 0.0f);
            alphaFade.setDuration(400L);
            alphaFade.setStartOffset(800L);
            alphaFade.setFillAfter(true);
            animSet1.addAnimation(alphaFade);
            bottom.setAnimation(animSet1);

        } catch (Exception e) {
            GlUtils.error("effLevel27", e);
        }
    }

    public void tickEffect27Step() {
    }

    private void showStatusPair(String id1, String id2) {
        // The text offsets are −5 % and +15 % of the attacker's height. For a height of 200 that
        // is −10 and +30.
        effectScale = 0.5f;

        RisingEffect effect = new RisingEffect(getContext(), attacker.getBounds());
        effect.timeScale = timeScale;
        addChild(effect);
        effect.start();

        SlideTextEffect effect2 = new SlideTextEffect(getContext(), attacker.getBounds(), id1);
        effect2.timeScale = timeScale;
        effect2.setOffset(0.0f, -attacker.getBounds().height() * 0.05f);
        addChild(effect2);
        effect2.start();

        SlideTextEffect effect3 = new SlideTextEffect(getContext(), attacker.getBounds(), id2);
        effect3.timeScale = timeScale;
        effect3.setOffset(0.0f, attacker.getBounds().height() * 0.15f);
        addChild(effect3);
        effect3.start();
    }

    private void showAtkDefUp() {
        showStatusPair("battle_atk_up.png", "battle_def_up.png");
    }

    private void showAtkSpdUp() {
        showStatusPair("battle_atk_up.png", "battle_spd_up.png");
    }

    private void showAtkIntUp() {
        showStatusPair("battle_atk_up.png", "battle_int_up.png");
    }

    private void showDefSpdUp() {
        showStatusPair("battle_def_up.png", "battle_spd_up.png");
    }

    private void showDefIntUp() {
        showStatusPair("battle_def_up.png", "battle_int_up.png");
    }

    private void showSpdIntUp() {
        showStatusPair("battle_spd_up.png", "battle_int_up.png");
    }

    /**
     * フラッシュエフェクトを表示.
     */
    private void startFlashEffect() {
        GlUtils.trace(getClass().getSimpleName());
        effectScale = 0.7f;

        Rect coupleRect = (attacker.getBounds());

        ScrollFlashEffect effect = new ScrollFlashEffect(getContext(), coupleRect);
        addChild(effect);

        // Alphas are (int) (0.7 × 255) = 178 and (int) (0.1 × 255) = 25.
        attacker.fadeColor(Color.argb((int) (0.7f * 255), 255, 178, 255), Color.argb((int) (0.1f * 255), 255, 255, 255), 0.49f, 210L);
        attacker.setIntensity(0.2f, 210L);
    }

    /**
     * ウェーブエフェクトを配置し、タイマーでステップを進める
     */
    private void startWaveEffect() {
        GlUtils.trace(getClass().getSimpleName());
        effectScale = 1.0f;

        GlUtils.info("card center = " + attacker.getCenter().x + ", " + attacker.getCenter().y);
        // The rect starts at the attacker's centre and extends 128 panel units right and down. It
        // is not centred on the card.
        Rect cardRect = new Rect(attacker.getCenter().x, attacker.getCenter().y,
                attacker.getCenter().x + (int) scaleToPanel(128.0f), attacker.getCenter().y + (int) scaleToPanel(128.0f));

        // advanceWaveEffect looks this child up by the name "waveView" and casts it to
        // ThreeSpriteEffect, so name and type must stay in step.
        addChild(new ThreeSpriteEffect(getContext(), cardRect), "waveView");

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Reset so the first tick runs the effectIndex == 0 branch.
        effectIndex = 0;
        startTimer("tickEffect35Level1", (long) (0.1f * timeScale * 1000.0f));
    }

    final void advanceWaveEffect() {
        GlUtils.trace(getClass().getSimpleName());
        // Step 0 tints in over 0.1 s and plays the wave, step 1 fades back over 0.8 s, and step 2
        // stops the timer. These durations ignore timeScale.
        if (effectIndex == 0) {
            int bg = Color.argb(0, 255, 255, 255);
            int fg = Color.argb(204, 204, 255, 255);
            attacker.fadeColor(bg, fg, 0.1f);

            ((ThreeSpriteEffect) findChild("waveView")).play();
        } else if (effectIndex == 1) {
            int bg = Color.argb(0, 255, 255, 255);
            int fg = Color.argb(204, 204, 255, 255);
            attacker.fadeColor(fg, bg, 0.8f);
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        effectIndex++;
    }

    private void resetSourceView() {
        auxLayer.reset();
    }

    /**
     * 攻撃演出37
     */
    private void startEffect37() {
        GlUtils.trace(getClass().getSimpleName());

        effectScale = 1.0f;

        Rect rect = attacker.getBounds();

        try {
            GLView bg1 = new GLView("btl_eff37_1.png");
            // A width × width square centred vertically on the attacker. For width 200 and centreY
            // 300, its top is 200.
            bg1.setFrame(rect.left, rect.centerY() - rect.width() / 2.0f, rect.width(), rect.width());
            addChild(bg1);

            GLView bg2 = new GLView("btl_eff37_2.png");
            bg2.setFrame(rect.left, rect.centerY() - rect.width() / 2.0f, rect.width(), rect.width());
            addChild(bg2);

            GLView laserTrans = new GLView("btl_eff37_3.png");
            laserTrans.setFrame(rect.left, rect.centerY() - rect.width() / 2.0f, rect.width(), rect.width());
            addChild(laserTrans);

            AnimSet asBg1 = new AnimSet();
            AnimSet asBg2 = new AnimSet();

            AlphaFade alphaFade = new AlphaFade(0.0f, 0.8f);
            // With effectScale 1.0 this is (long) (1.0 × 0.1 × 1000) = 100 ms. Every timing below
            // is effectScale seconds × 1000.
            alphaFade.setDuration((long) (effectScale * 0.1f * 1000.0f));
            alphaFade.setFillAfter(true);
            asBg1.addAnimation(alphaFade);
            // The same fade object, and below the same scale object, are added to both sets.
            asBg2.addAnimation(alphaFade);

            GLRotateAnimation rotateAnimation = new GLRotateAnimation(0.0f, -90.0f,
                    GLRotateAnimation.RELATIVE_TO_SELF, 0.5f, GLRotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setDuration((long) (effectScale * 0.9f * 1000.0f));
            rotateAnimation.setStartOffset((long) (effectScale * 0.1f * 1000.0f));
            asBg1.addAnimation(rotateAnimation);

            GLScaleAnimation scaleAnimation = new GLScaleAnimation(0.0f, 2.2f, 0.0f, 2.2f,
                    GLScaleAnimation.RELATIVE_TO_SELF, 0.5f, GLScaleAnimation.RELATIVE_TO_SELF,
                    0.5f);
            scaleAnimation.setDuration((long) (effectScale * 0.1f * 1000.0f));
            scaleAnimation.setFillAfter(true);
            asBg1.addAnimation(scaleAnimation);
            asBg2.addAnimation(scaleAnimation);

            GLScaleAnimation shrinkAnimation = new GLScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                    GLScaleAnimation.RELATIVE_TO_SELF, 0.5f, GLScaleAnimation.RELATIVE_TO_SELF,
                    0.5f);
            shrinkAnimation.setDuration((long) (effectScale * 0.25f * 1000.0f));
            shrinkAnimation.setStartOffset((long) (effectScale * 0.6f * 1000.0f));
            shrinkAnimation.setFillAfter(true);
            asBg1.addAnimation(shrinkAnimation);
            bg2.setAnimation(asBg1);

            rotateAnimation = new GLRotateAnimation(0.0f, 90.0f,
                    GLRotateAnimation.RELATIVE_TO_SELF, 0.5f, GLRotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setDuration((long) (effectScale * 0.9f * 1000.0f));
            rotateAnimation.setStartOffset((long) (effectScale * 0.1f * 1000.0f));
            asBg2.addAnimation(rotateAnimation);

            asBg2.addAnimation(shrinkAnimation);
            laserTrans.setAnimation(asBg2);

            AnimSet set = new AnimSet();

            alphaFade = new AlphaFade(0.0f, 0.8f);
            alphaFade.setDuration((long) (effectScale * 0.3 * 1000.0));
            alphaFade.setStartOffset((long) (effectScale * 0.1f * 1000.0f));
            alphaFade.setFillAfter(true);
            set.addAnimation(alphaFade);

            alphaFade = new AlphaFade(1.0f, 0.1f);
            alphaFade.setFillAfter(true);
            alphaFade.setStartOffset((long) (effectScale * 0.8f * 1000.0f));
            alphaFade.setDuration((long) (effectScale * 0.1f * 1000.0f));
            set.addAnimation(alphaFade);

            rotateAnimation = new GLRotateAnimation(0.0f, 150.0f, GLRotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    GLRotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration((long) (effectScale * 1000.0f));
            rotateAnimation.setInterpolator(new AccelerateInterpolator());
            set.addAnimation(rotateAnimation);

            GLScaleAnimation scale = new GLScaleAnimation(3.0f, 0.8f, 3.0f, 0.8f, GLScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    GLScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration((long) (effectScale * 1000.0f));
            set.addAnimation(scale);

            bg1.setAnimation(set);

            for (int i = 0; i < 3; ++i) {
                AnimSet animSet1 = new AnimSet();
                GLView b = new GLView("btl_eff37_4.png");
                b.setFrame(rect.left, rect.centerY() - rect.width() / 2.0f, rect.width(), rect.width());
                addChild(b);

                alphaFade = new AlphaFade(0.0f, 0.9f);
                alphaFade.setDuration((long) (effectScale * 0.3f * 1000.0f));
                alphaFade.setStartOffset((long) (effectScale * 0.1f * 1000.0f));
                animSet1.addAnimation(alphaFade);

                alphaFade = new AlphaFade(1.0f, 0.0f);
                alphaFade.setDuration((long) (effectScale * 0.1f * 1000.0f));
                alphaFade.setStartOffset((long) (effectScale * 0.9f * 1000.0f));
                alphaFade.setFillAfter(true);
                animSet1.addAnimation(alphaFade);

                // The start angles are (280 − 50i) / 180, giving about 1.56, 1.28 and 1.0 for i =
                // 0, 1, 2.
                GLRotateAnimation rotate = new GLRotateAnimation((280.0f - i * 50) / 180.0f, 360.0f,
                        GLRotateAnimation.RELATIVE_TO_SELF, 0.5f, GLRotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setInterpolator(new AccelerateInterpolator());
                rotate.setDuration((long) (effectScale * 1000.0f));
                animSet1.addAnimation(rotate);

                // The start scale grows with i to 1.2, 2.4 and 3.6, and each shrinks to 0 over 1
                // s.
                scale = new GLScaleAnimation(1.2f * (i + 1), 0.0f, 1.2f * (i + 1),
                        0.0f, GLScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        GLScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration((long) (effectScale * 1000.0f));
                animSet1.addAnimation(scale);
                b.setAnimation(animSet1);
            }

        } catch (Exception e) {
            GlUtils.error(getClass().getSimpleName(), e);
        }

        // Darkens to (int) (0.5 × 255) = 127 black over 1.0, not scaled by timeScale.
        // advanceEffect37 undoes it.
        int bg = Color.argb((int) (0.0f * 255), 0, 0, 0);
        int fg = Color.argb((int) (0.5f * 255), 0, 0, 0);
        attacker.fadeColor(bg, fg, 1.0f);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        effectIndex = 0;

        startTimer("tickEffect37Level1", (long) (0.1f * timeScale * 1000.0f));
    }

    // 8ステップ目で暗転を戻し、タイマーを止める
    final void advanceEffect37() {
        // At a 100 ms interval this ninth tick comes about 0.9 s in. The fade back starts from the
        // same 127 alpha.
        if (effectIndex == 8) {
            int bg = Color.argb((int) (0.5f * 255), 0, 0, 0);
            int fg = Color.argb((int) (0.0f * 255), 0, 0, 0);

            attacker.fadeColor(bg, fg, 0.1f);

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        effectIndex++;
    }

    private void startBurstEffect() {
        {
            ScreenEffectView view = new ScreenEffectView(getContext(),
                    attacker.getBounds());
            addChild(view);
        }

        // Alpha (int) (0.7 × 255) = 178 down to 0.
        int bgCol = Color.argb((int) ((0.7f) * 255), 171, 255, 204);
        int fgCol = Color.argb((int) ((0.0f) * 255), 171, 255, 204);
        attacker.fadeColor(bgCol, fgCol, 0.5f, 0.25f);
    }
}
