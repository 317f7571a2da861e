package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.battle.effect.EffectBase;
import com.valvirio.guardiancross.lib.battle.effect.GlowEffect;
import com.valvirio.guardiancross.lib.battle.effect.RockEffect;
import com.valvirio.guardiancross.lib.battle.effect.RockFallEffect;
import com.valvirio.guardiancross.lib.battle.effect.ScatterEffect;
import com.valvirio.guardiancross.lib.battle.effect.WaterEffect;
import com.valvirio.guardiancross.lib.battle.effect.ZoomEffect;

import java.util.ArrayList;
import java.util.Timer;
import jp.co.bellatix.gl.GLShaderHolder;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

/**
 * Builds the attack effect layers around the attacker's card and plays the queued effects one per
 * timer tick, at a speed set by timeScale.
 */
public class BattleEffectView extends GLSprite {
    private ArrayList<View> views;
    private ArrayList<EffectBase> effects;
    private ArrayList<GLView> burstEffects2;
    private int effectIndex;
    private float timeScale;
    private BattleCardEffect attacker = null;
    private ArrayList<GLView> imageList;

    private SparseArray<GLView> spriteMap;

    private Rect bounds2 = new Rect(0, 0, 0, 0);

    /**
     * A Timer built with false runs on a non-daemon thread, so it must be cancelled once the
     * effects are done.
     */
    private Timer timer = new Timer(false);
    private ArrayList<RockFallEffect> effectSlots;
    private EffectSource effectSource = null;

    private float effectScale;
    static int counterA = 0;
    static int counterB = 0;

    //--------------------------------------------------------------------------
    private void createSpriteEffects(int power) {
        float interval = 0.0f;
        String timerId = null;
        this.effectScale = 0.8f;
        Context context = getContext();
        // All placements below are derived from the attacker's bounds (rect) and from this view's
        // bounds (abs).
        Rect rect = attacker.copyBounds();
        {
            final GLView spriteEffect1 = new GLView(rect);
            spriteEffect1.setPosition(rect.left, rect.top);
            spriteEffect1.setFrame(rect.left, rect.top, rect.width(), rect.height());
            addChild(spriteEffect1);
            final GLView spriteEffect2 = new GLView(spriteEffect1.getBounds());
            spriteEffect1.addChild(spriteEffect2);

            Rect abs = getBounds();
            // A new list is made on every call, so slots from an earlier call are dropped.
            this.effectSlots = new ArrayList<RockFallEffect>();
            if (power <= 1) {
                interval = 0.1f;
                timerId = "tickEffect3Level1";
                attacker.setEffectValue(0.28f);
                try {
                    GLView effectFire = new GLView("btl_eff3_1_1.png");
                    // Sizes come from the view size. For a 960 by 640 view, each fire is 192 by
                    // 256 and sits at x 48, with the outer fires at about -313 and 409.
                    int width = (int)(abs.width() / 5.0F);
                    int height = (int)(abs.height() / 2.5F);
                    float x = (int)(abs.width() / 20.0F);
                    float y = rect.height();
                    // y = rect.height() puts the fire just below the card's top edge in the child
                    // layer's coordinates.
                    effectFire.setFrame(x, y, width, height);
                    // Every sprite starts fully transparent and does not show until its alpha is
                    // raised.
                    effectFire.setAlpha(0.0f);
                     // Keys 1 to 3 name the three fire positions; put replaces any sprite already
                     // stored under the same key.
                     spriteMap.put(1, effectFire);
                    spriteEffect2.addChild(effectFire);

                    GLView effectFire2 = new GLView("btl_eff3_1_1.png");
                    float x2 = -(int)(abs.width() / 10.4F) - 1.15F * width;
                    float y2 = (int)(rect.height() + abs.height() / 32.0F);
                    effectFire2.setFrame(x2, y2, width, height);
                    effectFire2.setAlpha(0.0f);
                     spriteMap.put(2, effectFire2);
                    spriteEffect2.addChild(effectFire2);

                    GLView effectFire3 = new GLView("btl_eff3_1_1.png");
                    float x3 = (int) (abs.width() / 5.1F) + 1.15F * width;
                    float y3 = (int) (abs.height() / 32.0F + rect.height());
                    effectFire3.setFrame(x3, y3, width, height);
                    effectFire3.setAlpha(0.0f);
                     spriteMap.put(3, effectFire3);
                    spriteEffect2.addChild(effectFire3);
                } catch (Exception e) {
                    GlUtils.logException("BattleEffectGLView", e);
                }

                for (int i = 0; i < 2; ++i) {
                    RockFallEffect effect = new RockFallEffect(context, rect, (i + 1), timeScale);
                    this.effectSlots.add(effect);
                }

                for (int i = 0; i < 2; ++i) {
                    RockFallEffect effect = new RockFallEffect(context, rect, (i + 1), timeScale);
                    // Each group of two is shifted by a ninth-and-a-bit of the view width (100 px
                    // on a 960 wide view); this group goes left and the next goes right.
                    effect.setCenter((int)(effect.getBounds().centerX() - getBounds().width() / 9.6F), effect.getBounds().centerY());
                    this.effectSlots.add(effect);
                }

                for (int i = 0; i < 2; ++i) {
                    RockFallEffect effect = new RockFallEffect(context, rect, (i + 1), timeScale);
                    effect.setCenter((int)(effect.getBounds().centerX() + getBounds().width() / 9.6F), effect.getBounds().centerY());
                    this.effectSlots.add(effect);
                }
                // small random tilt of the effect layer
                int num = (AndroidUtil.randomInt() % 10) - 5;
                spriteEffect2.setRotation(num, spriteEffect2.getBounds().centerX(), spriteEffect2.getBounds().centerY());
                this.effectScale = 0.8f;
            } else if (power == 2) {
                interval = 0.1f;
                timerId = "tickEffect3Level2";
                attacker.setEffectValue(0.28f);
                try {
                    GLView effectFire = new GLView("btl_eff3_1_1.png");
                    int width = (int)(abs.width() / 4.6F);
                    // Level 2 uses slightly larger fires than level 1, and their outer offsets
                    // shrink to keep them near the card.
                    int height = (int)(abs.height() / 1.9F);
                    float x = (int)(abs.width() / 20.0F) - 0.05F * width;
                    float y = rect.height();
                    effectFire.setFrame(x, y, width, height);
                    effectFire.setAlpha(0.0f);
                     spriteMap.put(1, effectFire);
                    spriteEffect2.addChild(effectFire);

                    GLView effectFire2 = new GLView("btl_eff3_1_1.png");
                    float x2 = (int)(-abs.width() / 10.4F - 0.95F*width);
                    float y2 = (int)(rect.height() + abs.height() / 32.0F);
                    effectFire2.setFrame(x2, y2, width, height);
                    effectFire2.setAlpha(0.0f);
                     spriteMap.put(2, effectFire2);
                    spriteEffect2.addChild(effectFire2);

                    GLView effectFire3 = new GLView("btl_eff3_1_1.png");
                    float x3 = (int) (abs.width() / 5.1F +0.85f*width);
                    float y3 = (int) (abs.height() / 32.0F + rect.height());
                    effectFire3.setFrame(x3, y3, width, height);
                    effectFire3.setAlpha(0.0f);
                     spriteMap.put(3, effectFire3);
                    spriteEffect2.addChild(effectFire3);
                } catch (Exception e) {
                    GlUtils.logException("BattleEffectGLView", e);
                }
                for (int i = 0; i < 2; ++i) {
                    RockFallEffect effect = new RockFallEffect(context, rect, (i + 1), timeScale);
                    this.effectSlots.add(effect);
                }

                for (int i = 0; i < 2; ++i) {
                    RockFallEffect effect = new RockFallEffect(context, rect, (i + 1), timeScale);
                    effect.setCenter((int)(effect.getBounds().centerX() - getBounds().width() / 9.6F), effect.getBounds().centerY());
                    this.effectSlots.add(effect);
                }

                for (int i = 0; i < 2; ++i) {
                    RockFallEffect effect = new RockFallEffect(context, rect, (i + 1), timeScale);
                    effect.setCenter((int)(effect.getBounds().centerX() + getBounds().width() / 9.6F), effect.getBounds().centerY());
                    this.effectSlots.add(effect);
                }
                // small random tilt of the effect layer
                int num = (AndroidUtil.randomInt() % 10) - 5;
                // Unlike level 1, which pivots on the centre of getBounds(), this level pivots on
                // half the local width and height.
                spriteEffect2.setRotation(num, spriteEffect2.getLocalBounds().width()/2.0F, spriteEffect2.getLocalBounds().height()/2.0F);
                this.effectScale = 0.8f;
            } else if (power == 3) {
                interval = 0.1f;
                timerId = "tickEffect3Level3";

                this.imageList = new ArrayList<GLView>();
                this.burstEffects2 = new ArrayList<GLView>();
                try {
                    Rect src = new Rect(0, 0, 0, 0);
                    // The water quads use the width for both sides, so they stay square; on a 960
                    // wide view each side is 192, in columns 64 apart.
                    src.left = abs.width() / 20 ;
                    src.top = (int)(abs.width() / 3.3F);
                    src.right = src.left + abs.width() / 5;
                    src.bottom = src.top + abs.width() / 5;
                    GLView efQuadWater = new GLView("btl_eff3_3_1.png");
                    efQuadWater.setFrameRect(src);
                    efQuadWater.setAlpha(0.0f);
                    spriteEffect2.addChild(efQuadWater);
                    this.imageList.add(efQuadWater);

                    // Only top and bottom change here; left and right carry over from the first
                    // quad, so this quad sits straight above it in the same column.
                    src.top = -abs.width() / 20 ;
                    src.bottom = src.top + abs.width() / 5;
                    GLView efQuadWater01 = new GLView("btl_eff3_3_1.png");
                    efQuadWater01.setFrameRect(src);
                    efQuadWater01.setAlpha(0.0f);
                    spriteEffect2.addChild(efQuadWater01);
                    // Quads in the upper row go to burstEffects2 and quads in the lower row go to
                    // imageList.
                    this.burstEffects2.add(efQuadWater01);

                    src.left = rect.left;
                    src.top = rect.top;
                    src.right = rect.left + rect.width();
                    src.bottom = rect.top + rect.height();
                    ScatterEffect effect = new ScatterEffect(context, src, timeScale);
                    // effects is only appended to here; nothing in this method clears it or resets
                    // effectIndex, so calling this again adds to what is queued.
                    this.effects.add(effect);

                    // Each further column is moved by abs.width() / 15, and its ScatterEffect is
                    // moved by the same amount so it stays lined up.
                    src.left = abs.width() / 20 -abs.width()/15 ;
                    src.top = (int)(abs.width() / 3.3);
                    src.right = src.left + abs.width() / 5;
                    src.bottom = src.top + abs.width() / 5;
                    GLView efQuadWater2 = new GLView("btl_eff3_3_1.png");
                    efQuadWater2.setFrameRect(src);
                    efQuadWater2.setAlpha(0.0f);
                    spriteEffect2.addChild(efQuadWater2);
                    this.imageList.add(efQuadWater2);

                    src.left = abs.width() / 20 -abs.width()/15 ;
                    src.top = -abs.width() / 20 ;
                    src.right = src.left + abs.width() / 5;
                    src.bottom = src.top + abs.width() / 5;
                    GLView efQuadWater3 = new GLView("btl_eff3_3_1.png");
                    efQuadWater3.setFrameRect(src);
                    efQuadWater3.setAlpha(0.0f);
                    spriteEffect2.addChild(efQuadWater3);
                    this.burstEffects2.add(efQuadWater3);

                    src.left = rect.left - abs.width()/15;
                    src.top = rect.top;
                    src.right = src.left + rect.width();
                    src.bottom = src.top + rect.height();
                    ScatterEffect effect2 = new ScatterEffect(context, src, timeScale);
                    this.effects.add(effect2);

                    src.left = abs.width() / 20 +abs.width()/15;
                    src.top = (int)(abs.width() / 3.3);
                    src.right = src.left + abs.width() / 5;
                    src.bottom = src.top + abs.width() / 5;
                    GLView efQuadWater4 = new GLView("btl_eff3_3_1.png");
                    efQuadWater4.setFrameRect(src);
                    efQuadWater4.setAlpha(0.0f);
                    spriteEffect2.addChild(efQuadWater4);
                    this.imageList.add(efQuadWater4);

                    src.left = abs.width() / 20 +abs.width()/15;
                    src.top = -abs.width() / 20 ;
                    src.right = src.left + abs.width() / 5;
                    src.bottom = src.top + abs.width() / 5;
                    GLView efQuadWater5 = new GLView("btl_eff3_3_1.png");
                    efQuadWater5.setFrameRect(src);
                    efQuadWater5.setAlpha(0.0f);
                    spriteEffect2.addChild(efQuadWater5);
                    this.burstEffects2.add(efQuadWater5);

                    src.left = rect.left + abs.width()/15;
                    src.top = rect.top;
                    src.right = src.left + rect.width();
                    src.bottom = src.top + rect.height();
                    ScatterEffect effect3 = new ScatterEffect(context, src, timeScale);
                    this.effects.add(effect3);
                    
                } catch (Exception e) {
                    GlUtils.logException(getClass().getSimpleName(), e);
                }
                this.effectScale = 1.2f;
            } else if (power >= 4) {
                interval = 0.1f;
                timerId = "tickEffect3Level4";
                this.effectScale = 2.0f;
                this.imageList = new ArrayList<GLView>();
                Rect src = new Rect(0, 0, 0, 0);
                try {
                    // The top offsets are derived from the width, not the height, so the spacing
                    // keeps its proportions as the width changes.
                    src.left = (int) (abs.width() / 48.0F) ;
                    src.top = (int) (-abs.width() / 6.4F) ;
                    src.right = (int) (src.left + abs.width() / 7.5F) ;
                    src.bottom = (int) (src.top + abs.height() / 4.7F) ;
                    GLView efQuadWater = new GLView("btl_eff3_2_1.png");
                    efQuadWater.setFrameRect(src);
                    efQuadWater.setAlpha(0.0f);
                    spriteEffect2.addChild(efQuadWater);
                    this.imageList.add(efQuadWater);

                    src.left = (int) (abs.width() / 6.8F) ;
                    src.top = (int) (-abs.width() / 34.2F) ;
                    src.right = (int) (src.left + abs.width() / 7.5F);
                    src.bottom = (int) (src.top + abs.height() / 4.7F) ;
                    GLView efQuadWater01 = new GLView("btl_eff3_2_1.png");
                    efQuadWater01.setFrameRect(src);
                    efQuadWater01.setAlpha(0.0f);
                    spriteEffect2.addChild(efQuadWater01);
                    this.imageList.add(efQuadWater01);

                    src.left = (int) (abs.width() / 48.0F) ;
                    src.top = (int) (-abs.width() / 34.2F) ;
                    src.right = (int) (src.left + abs.width() / 7.5F) ;
                    src.bottom = (int) (src.top + abs.height() / 4.7F) ;
                    GLView efQuadWater2 = new GLView("btl_eff3_2_1.png");
                    efQuadWater2.setFrameRect(src);
                    efQuadWater2.setAlpha(0.0f);
                    spriteEffect2.addChild(efQuadWater2);
                    this.imageList.add(efQuadWater2);

                    src.left = (int) (abs.width() / 6.8F) ;
                    src.top = (int) (-abs.width() / 6.4F) ;
                    src.right = (int) (src.left + abs.width() / 7.5F) ;
                    src.bottom = (int) (src.top + abs.height() / 4.7F) ;
                    GLView efQuadWater3 = new GLView("btl_eff3_2_1.png");
                    efQuadWater3.setFrameRect(src);
                    efQuadWater3.setAlpha(0.0f);
                    spriteEffect2.addChild(efQuadWater3);
                    this.imageList.add(efQuadWater3);

                    src.left = (int) (-abs.width() / 96.0F) ;
                    src.top = (int) (-abs.width() / 5.3F) ;
                    src.right = (int) (src.left + abs.width() / 7.5F) ;
                    src.bottom = (int) (src.top + abs.height() / 4.7F) ;
                    GLView efQuadWater4 = new GLView("btl_eff3_2_1.png");
                    efQuadWater4.setFrameRect(src);
                    efQuadWater4.setAlpha(0.0f);
                    spriteEffect2.addChild(efQuadWater4);
                    this.imageList.add(efQuadWater4);

                    src.left = (int) (abs.width() / 12.0F) ;
                    src.top = (int) (-abs.width() / 10.9F) ;
                    src.right = (int) (src.left + abs.width() / 7.5F) ;
                    src.bottom = (int) (src.top + abs.height() / 4.7F) ;
                    GLView efQuadWater5 = new GLView("btl_eff3_2_1.png");
                    efQuadWater5.setFrameRect(src);
                    efQuadWater5.setAlpha(0.0f);
                    spriteEffect2.addChild(efQuadWater5);
                    this.imageList.add(efQuadWater5);

                } catch (Exception e) {
                    GlUtils.logException("BattleEffectGLView", e);
                }

                // The RockEffects below are built outside the try, so an exception thrown here is
                // not caught and logged like the image setup.
                GLShaderHolder shaderProg = effectSource.getShaderHolder();
                // Four rocks sit diagonally at plus or minus width / 16 (60 px on a 960 wide
                // view), a fifth sits further up and left at width / 10.6, and the last sits on
                // the card itself.
                src.left = (int) (rect.left - abs.width() / 16.0F);
                src.top = (int) (rect.top - abs.width() / 16.0F) ;
                src.right = src.left + rect.width();
                src.bottom = src.top + rect.height();
                RockEffect effect = new RockEffect(context, src, timeScale, shaderProg);
                this.effects.add(effect);

                src.left = (int) (rect.left + abs.width() / 16.0F) ;
                src.top = (int) (rect.top + abs.width() / 16.0F) ;
                src.right = src.left + rect.width();
                src.bottom = src.top + rect.height();
                RockEffect effect2 = new RockEffect(context, src, timeScale,
                        shaderProg);
                this.effects.add(effect2);

                src.left = (int) (rect.left - abs.width() / 16.0F) ;
                src.top = (int) (rect.top + abs.width() / 16.0F) ;
                src.right = src.left + rect.width();
                src.bottom = src.top + rect.height();
                RockEffect effect3 = new RockEffect(context, src, timeScale,
                        shaderProg);
                this.effects.add(effect3);

                src.left = (int) (rect.left + abs.width() / 16.0F) ;
                src.top = (int) (rect.top - abs.width() / 16.0F) ;
                src.right = src.left + rect.width();
                src.bottom = src.top + rect.height();
                RockEffect effect4 = new RockEffect(context, src, timeScale,
                        shaderProg);
                this.effects.add(effect4);

                src.left = (int) (rect.left - abs.width() / 10.6F) ;
                src.top = (int) (rect.top - abs.width() / 10.6F) ;
                src.right = src.left + rect.width();
                src.bottom = src.top + rect.height();
                RockEffect effect5 = new RockEffect(context, src, timeScale,
                        shaderProg);
                this.effects.add(effect5);

                RockEffect effect6 = new RockEffect(context, rect, timeScale, shaderProg);
                this.effects.add(effect6);
            }
        }

        // 再生タイマ開始
        if (timer != null) {
            // Any running timer is cancelled and dropped before a new one is started, so two tick
            // timers never drive the same list.
            timer.cancel();
            timer = null;
        }
        if (timerId != null) {
            // The delay is in milliseconds and scales with timeScale; with timeScale 1.0 and
            // interval 0.1 it is 100 ms.
            this.startTimer(timerId, (long)(timeScale * interval * 1000.0f));
        }
    }

    //--------------------------------------------------------------------------
    private void createLevelEffects(int level) {
        float interval = 0.1f;
        String timerId = null;
        Context context = getContext();

        Rect srcRect = attacker.copyBounds();
        // bounds2 becomes a square of side scaleToPanel(128) centred on the card, and the water
        // effects are placed from it.
        bounds2.left = (int) (srcRect.centerX() - scaleToPanel(128.0f * 0.5f));
        bounds2.top = (int) (srcRect.centerY() - scaleToPanel(128.0f * 0.5f));
        bounds2.right = (int) (bounds2.left + scaleToPanel(128.0f));
        bounds2.bottom = (int) (bounds2.top + scaleToPanel(128.0f));

        if (level <= 1) {
            timerId = "tickEffect2Level1";
            effectScale = 0.7f;
            // scale is a static field, so this sets it for every WaterEffect, not only the ones
            // built here; it is set before any of them is constructed.
            WaterEffect.scale = timeScale;
            for (int i = 0; i < 6; ++i) {
                // abs of a value mod 360 always lies in 0 to 359.
                float ts = Math.abs(AndroidUtil.randomInt() % 360);
                float f = randomOffset(64.0f + 64.0f);
                srcRect.left = (int) (bounds2.left + f);
                srcRect.top = (int) (bounds2.top + randomOffset(64.0f + 96.0f));
                srcRect.right = (int) (srcRect.left + bounds2.width());
                srcRect.bottom = (int) (srcRect.top + bounds2.height());
                WaterEffect effect = new WaterEffect(context, srcRect, ts);
                this.effects.add(effect);
            }

        } else if (level == 2) {
            interval = 0.1f;
            timerId = "tickEffect2Level2";
            effectScale = 0.9f;
            WaterEffect.scale = timeScale;
            for (int i = 0; i < 8; ++i) {
                float ts = Math.abs(AndroidUtil.randomInt() % 360);
                float f = randomOffset(64.0f + 64.0f);
                srcRect.left = (int) (bounds2.left + f);
                srcRect.top = (int) (bounds2.top + randomOffset(64.0f + 96.0f));
                srcRect.right = (int) (srcRect.left + bounds2.width());
                srcRect.bottom = (int) (srcRect.top + bounds2.height());
                WaterEffect effect = new WaterEffect(context, srcRect, ts);
                this.effects.add(effect);
            }

        } else if (level == 3) {
            // This level ticks faster: 80 ms per step when timeScale is 1.0.
            interval = 0.08f;
            timerId = "tickEffect2Level3";
            effectScale = 1.0f;
            Rect zoomRect = new Rect((int) (srcRect.centerX() - scaleToPanel((96.0f * 0.5f))),
                    (int) (srcRect.centerY() - scaleToPanel((96.0f * 0.5f))),
                    (int) (srcRect.centerX() - scaleToPanel((96.0f * 0.5f)) + scaleToPanel(96.0f)),
                    (int) (srcRect.centerY() - scaleToPanel((96.0f * 0.5f)) + scaleToPanel(96.0f)));
            WaterEffect.scale = timeScale;
            ZoomEffect.scale = timeScale;
            for (int i = 0; i < 10; ++i) {
                // Even i gives a ZoomEffect from the 96 square and odd i a WaterEffect from the
                // 128 square, so ten steps give five of each, starting with a zoom.
                if ((i % 2) != 0) {
                    float ts = Math.abs(AndroidUtil.randomInt() % 360);
                    float f = randomOffset(64.0f + 64.0f);
                    srcRect.left = (int) (bounds2.left + f);
                    srcRect.top = (int) (bounds2.top + randomOffset(64.0f + 96.0f));
                    srcRect.right = (int) (srcRect.left + bounds2.width());
                    srcRect.bottom = (int) (srcRect.top + bounds2.height());
                    WaterEffect effect = new WaterEffect(context, srcRect, ts);
                    this.effects.add(effect);
                } else {
                    float ts = Math.abs(AndroidUtil.randomInt() % 360);
                    float f = randomOffset(64.0f + 64.0f);
                    srcRect.left = (int) (zoomRect.left + f);
                    srcRect.top = (int) (zoomRect.top + randomOffset(64.0f + 96.0f));
                    srcRect.right = (int) (srcRect.left + zoomRect.width());
                    srcRect.bottom = (int) (srcRect.top + zoomRect.height());
                    ZoomEffect effect = new ZoomEffect(context, srcRect, ts);
                    this.effects.add(effect);
                }
            }
        } else {
            timerId = "tickEffect2Level4";
            effectScale = 1.825f;

            // At this level bounds2 is reset to the card's own bounds, replacing the 128 square
            // set above.
            bounds2.left = srcRect.left;
            bounds2.top = srcRect.top;
            bounds2.right = srcRect.right;
            bounds2.bottom = srcRect.bottom;
            GlowEffect.scale = timeScale;
            // twelve glows placed around the card, growing with each step
            for (int i = 0; i < 12; ++i) {
                // The angle steps by 60 and wraps, so it runs 0, 60, ..., 300 twice over the
                // twelve glows.
                int angle = Math.abs(60 * i) % 360;
                float r = 30.0f;
                float offAngle = 315.0f + angle;
                // The offset of -(32 + 3i) is half of the side 64 + 6i, so each glow square stays
                // centred on its point on the ring; for example, i = 0 gives side 64 and offset
                // -32, and i = 11 gives side 130 and offset -65.
                srcRect.left = (int) (bounds2.centerX() + scaleToPanel((float) (-32 - (3 * i)))
                        + Math.cos(offAngle) * scaleToPanel(r));
                srcRect.top = (int) (bounds2.centerY() + scaleToPanel((float) (-32 - (3 * i)))
                        + Math.sin(offAngle) * scaleToPanel(r));
                srcRect.right = (int) (srcRect.left + scaleToPanel((float) (64 + 6 * i)));
                srcRect.bottom = (int) (srcRect.top + scaleToPanel((float) (64 + 6 * i)));
                GlowEffect effect = new GlowEffect(context, srcRect, angle);
                
                // Glows are attached as children as soon as they are built, and they are also
                // queued in effects for the timer.
                addChild(effect);
                this.effects.add(effect);
            }
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerId != null) {
            this.startTimer(timerId, (long)(timeScale * interval * 1000.0f));
        }
    }

    //--------------------------------------------------------------------------
    public void advanceEffect() {
        if (effects != null && effectIndex < effects.size()) {
            int index = effectIndex;
            EffectBase effect = effects.get(index);
            addChild(effect);
            effect.play();
            if (effectIndex == 0) {
                int colorA = AndroidUtil.argbColor(0.0f, 0.3f, 1.0f, 0.0f);
                int colorB = AndroidUtil.argbColor(0.2f, 0.6f, 1.0f, 0.3f);
                attacker.startEffect(colorA, colorB, 0.5f * timeScale);
            }
        } else {
            // Once the queue is used up, or if it is null, the timer is stopped; the index keeps
            // counting up on later calls but is never used to read past the end.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        // The index advances even after the end is reached.
        ++effectIndex;
    }

    //--------------------------------------------------------------------------
    public void advanceEffectThird() {
        if (effects != null && effectIndex < effects.size()) {
            int index = effectIndex;
            EffectBase effect = effects.get(index);
            addChild(effect);
            effect.play();
            if (effectIndex == 0) {
                int colorA = AndroidUtil.argbColor(0.0f , 0.3f , 1.0f , 0.0f);
                int colorB = AndroidUtil.argbColor(0.2f, 0.6f, 1.0f, 0.3f);
                attacker.startEffect(colorA, colorB, 0.5f * timeScale);
            }
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        ++effectIndex;
    }
    
  //--------------------------------------------------------------------------
    public void advanceEffectSecond() {
        if (effects != null && effectIndex < effects.size()) {
            int index = effectIndex;
            EffectBase effect = effects.get(index);
            addChild(effect);
            effect.play();
            if (effectIndex == 0) {
                int colorA = AndroidUtil.argbColor(0.0f, 0.3f, 1.0f, 0.0f);
                int colorB = AndroidUtil.argbColor(0.2f, 0.6f, 1.0f, 0.3f);
                attacker.startEffect(colorA, colorB, 0.5f * timeScale);
            }
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        ++effectIndex;
    }    

    //--------------------------------------------------------------------------
    public void advanceEffectWithDelay() {
        if (effects != null && effectIndex < effects.size()) {
            int index = effectIndex;
            EffectBase effect = effects.get(index);
            effect.play();
            if (effectIndex == 0) {
                int colorA = AndroidUtil.argbColor(0.0f, 0.3f, 1.0f, 0.0f);
                int colorB = AndroidUtil.argbColor(0.2f, 0.6f, 1.0f, 0.3f);
                attacker.startEffect(colorA, colorB, 0.5f * timeScale);
                attacker.setEffectValue(1.68f);
            }
        } else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        ++effectIndex;
    }

}
