/*
 * Builds and plays the end-of-battle result screen as a timer-driven state machine. showEndEffect
 * lays out a dark background, the win or lose image, 18 randomly placed stars, the next button,
 * the opponent labels and up to three colosseum panels filled from the colloseum map, and most of
 * them start at alpha 0. Each onHold call then runs one phase and suspends the HandlerTimer. In
 * order, the result image centers and slides into place, the labels and panels appear, stars
 * twinkle on a win, and the screen idles at phase 4. play moves on to the exit phases, which slide
 * the panels out, fade to black and post a BattleEndTask. startAnimation skips the intro to phase
 * 3, and release tears everything down.
 */
package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.battle.BattleView3;
import com.valvirio.guardiancross.lib.battle.Playable;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.ArrayList;
import java.util.Map;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLBitmapTexture;
import jp.co.bellatix.gl.GLEffects;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextSprite;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class BattleResultView extends PressableButton {
    /**
     * Layer id the next button holds while it must sit above the rest. Phase 3 and startAnimation
     * drop it to 0, and play raises it back.
     */
    static final int OverLayZOrder = 4;
    /**
     * Number of stars built. Indices 0 to 11 use the normal size rect and 12 to 17 use the big
     * size rect.
     */
    private static final int starNum = 18;
    private boolean won;
    /**
     * Current onHold step. Steps 0 to 6 run in order, 4 idles until play sets 5, 10 is the skip
     * entry from startAnimation, and -1 follows the end post. No branch matches -1, so later calls
     * only wait one second.
     */
    private int phase;
    private GLBitmapTexture background;
    private GLBitmapTexture overlay;
    private GLView resultImage;
    private GLView starField;
    /**
     * Filled in showEndEffect but attached to starField only in phase 3, and only on a win.
     */
    private ArrayList<GLView> starLayers;
    private GLView colosseumLine1;
    private GLView colosseumLine2;
    private GLView colosseumLine3;
    private TextSprite winCountLabel;
    private TextSprite loseCountLabel;
    private TextSprite vsLabel;
    private TextSprite opponentLabel;
    private TextSprite battleCountLabel;
    private TextSprite victoriesLabel;
    private GLView chainImage;

    /**
     * Starts from an empty Rect. showEndEffect later sizes the view to the visible screen rect.
     */
    public BattleResultView(final HandlerTimer timer, final Playable content) {
        super(new Rect(), timer, content);
        this.scale = 1.0f;
    }

    /**
     * The colloseum map must hold Integer "win" and "total", because the unboxing casts throw
     * otherwise. "continue_win" and "in_chain" are optional. The phase is reset to 0 so onHold
     * replays the intro from the start.
     */
    public void showEndEffect(LayoutBuilder builder, boolean won, final String opponentName, Map<String, Object> colloseum) {
        GlUtils.logInfo("BattleView", "Set EndEffect");
        Rect vis = RootViewController.getVisibleRect();
        this.setPositionAndSize(0, 0, vis.width(), vis.height());
        Context context = RootViewController.getAppContext();

        this.won = won;
        phase = 0;

        // A single zero-duration fade held at alpha 0 is shared by several elements, so they stay
        // invisible until a phase gives each one its own animation.
        AlphaFade fadeIn = new AlphaFade(0, 0);
        fadeIn.setDuration(0);
        fadeIn.setHoldAtEnd(true);

        try {
            //背景
            this.background = new GLBitmapTexture(GlUtils.createSolidBitmap(Color.argb(255, 0, 0, 51)), true);
            this.background.setPositionAndSize(0, 0, this.getRect().width(), this.getRect().height());
            this.background.startAnimation(fadeIn);
            this.addView(this.background);
        } catch (Exception e) {
            GlUtils.logException(this.getClass().getSimpleName(), e);
        }

        //WIN!
        if (this.won) {
            this.resultImage = builder.createGLImageView("win1");
        } else {
            this.resultImage = builder.createGLImageView("lose");
        }

        this.addView(this.resultImage);
        this.resultImage.startAnimation(fadeIn);

        //スター
        this.starLayers = new ArrayList<GLView>();

        //スター配置ランダムレクト
        Rect starLayerRandomRect = builder.getRect("starLayerRandomRect");

        //スターサイズ
        Rect starLayerNormalSize = builder.getRect("starLayerNormalSize");
        Rect starLayerBigSize = builder.getRect("starLayerBigSize");

        float maxX = 0;
        float maxY = 0;
        // Each star gets a random top-left corner inside starLayerRandomRect. The loop also tracks
        // the farthest right and bottom edge of all stars.
        for (int i = 0; i < BattleResultView.starNum; ++i) {
            Rect rc;
            if (i < 12) {
                rc = starLayerNormalSize;
            } else {
                rc = starLayerBigSize;
            }

            // Math.random returns a value in [0,1), so x falls in [left, left + width). The same
            // holds for y with top and height.
            float x = (float) (starLayerRandomRect.width() * Math.abs(Math.random()) + starLayerRandomRect.left);
            float y = (float) (starLayerRandomRect.height() * Math.abs(Math.random()) + starLayerRandomRect.top);

            try {
                GLView layer = new GLView("hunt_effect4.png");
                layer.setPositionAndSize((int) x, (int) y, rc.width(), rc.height());
                this.starLayers.add(layer);
            } catch (Exception e) {
                GlUtils.logException(this.getClass().getSimpleName(), e);
            }

            // Keeps the largest right edge seen. For example, a star at x 300 with width 40 raises
            // maxX to 340 if it was lower.
            maxX = (x + rc.width() > maxX) ? (x + rc.width()) : maxX;
            maxY = (y + rc.height() > maxY) ? (y + rc.height()) : maxY;
        }

        // The star container spans from the origin to the farthest star edge, so every star fits
        // inside it. It is added now but stays empty until phase 3.
        this.starField = new GLView(new Rect(0, 0, (int) maxX, (int) maxY));
        this.addView(this.starField);

        //つづける
        this.view = builder.createGLImageView("next_button");
        view.setLayerId(OverLayZOrder);
        this.addView(this.view);

        //vs
        this.vsLabel = new TextSprite(context);
        this.vsLabel.setBoundsFromRect(builder.getRect("vs"));

        this.vsLabel.setText(StringTable.translate("battleResult_vs"), builder.createTextPaint("vs"));
        this.vsLabel.startAnimation(fadeIn);
        this.addView(this.vsLabel);

        //対戦相手名
        this.opponentLabel = new TextSprite(context);
        this.opponentLabel.setBoundsFromRect(builder.getRect("opponent_name"));

        this.opponentLabel.setText(opponentName, builder.createTextPaint("opponent_name"));
        this.opponentLabel.startAnimation(fadeIn);
        this.addView(this.opponentLabel);

        //コロシアム画面
        this.colosseumLine1 = builder.createGLImageView("colosseum_line1");
        this.addView(this.colosseumLine1);
        this.colosseumLine1.startAnimation(fadeIn);

        //win/loseラベル
        this.winCountLabel = new TextSprite(context);
        this.winCountLabel.setBoundsFromRect(builder.getRect("colosseum_win_label"));
        this.winCountLabel.setGravity(Gravity.CENTER);

        // The win and lose counts are children of colosseumLine1, so they move and fade with that
        // panel.
        this.winCountLabel.setText(String.valueOf((Integer) colloseum.get("win")), builder.createTextPaint("colosseum_win_label"));
        this.colosseumLine1.addView(this.winCountLabel);;

        this.loseCountLabel = new TextSprite(context);
        this.loseCountLabel.setBoundsFromRect(builder.getRect("colosseum_lose_label"));
        this.loseCountLabel.setGravity(Gravity.CENTER);

        // Losses are total minus wins. For example, total 3 with win 2 shows "1".
        this.loseCountLabel.setText(String.valueOf((Integer) colloseum.get("total") - (Integer) colloseum.get("win")), builder.createTextPaint("colosseum_lose_label"));
        this.colosseumLine1.addView(this.loseCountLabel);

        //バトルカウント
        this.battleCountLabel = new TextSprite(context);
        this.battleCountLabel.setBoundsFromRect(builder.getRect("colosseum_battle_label"));
        int total = (Integer) colloseum.get("total");
        this.battleCountLabel.setGravity(Gravity.RIGHT);
        // Shows 3 minus total with a trailing space, right-aligned. For example, total 1 shows "2
        // ".
        this.battleCountLabel.setText(GlUtils.formatLocalized("%d ", 3 - total), builder.createTextPaint("colosseum_battle_label"));
        this.colosseumLine1.addView(this.battleCountLabel);

        // in_chain is false when the key is absent.
        boolean inChain = false;
        if (colloseum.get("in_chain") != null) {
            inChain = (Boolean) colloseum.get("in_chain");
        }

        //コロシアム勝利数
        this.colosseumLine2 = builder.createGLImageView("colosseum_line2");
        this.colosseumLine2.startAnimation(fadeIn);

        //自勝利数
        int continueWin = 0;
        if (colloseum.get("continue_win") != null) {
            continueWin = (Integer) colloseum.get("continue_win");
        }

        this.victoriesLabel =  new TextSprite(context);
        Rect victoriesRect = builder.getRect("colosseum_victories_number");
        this.victoriesLabel.setGravity(Gravity.CENTER);
        this.victoriesLabel.setBoundsFromRect(victoriesRect);

        // The number is followed by the translated suffix. For example, 5 becomes "5" plus the
        // text for "colosseum_win".
        this.victoriesLabel.setText(GlUtils.formatLocalized("%d%s", continueWin, StringTable.translate("colosseum_win")), builder.createTextPaint("colosseum_victories_number"));
        this.colosseumLine2.addView(this.victoriesLabel);

        //コロシアムチェイン
        this.colosseumLine3 = builder.createGLImageView("colosseum_line3");
        this.colosseumLine3.startAnimation(fadeIn);

        this.chainImage = builder.createGLImageView("colosseum_chain");
        this.colosseumLine3.addView(this.chainImage);

        // colosseumLine2 is attached only when there is a streak, and colosseumLine3 only when in
        // a chain. Both are still built and animated by onHold, so the phases can use them without
        // null checks.
        if (continueWin > 0) {
            this.addView(this.colosseumLine2);
        }

        if (inChain) {
            this.addView(this.colosseumLine3);
        }

        // On a win, adds 1 to the game data variable "GAColosseumWin".
        if (this.won){
            //GA
            GameDataManager.getInstance().addToVariable("GAColosseumWin", 1);
        }
    }

    /**
     * content is cleared first, so a BattleEndTask that is posted but not yet run finds null and
     * skips onComplete. The parent release runs last, after every field is stopped or released and
     * nulled.
     */
    @Override
    public void release() {
        this.content = null;

        if (this.starLayers != null){
            this.starLayers.clear();
            this.starLayers = null;
        }

        // Image views are released, while the bitmap textures and text sprites only have their
        // animations stopped.
        if (this.view != null) {
            this.view.release();
        }
        if (this.background != null) {
            this.background.stopAnimation();
        }
        if (this.overlay != null) {
            this.overlay.stopAnimation();
        }
        if (this.resultImage != null) {
            this.resultImage.release();
        }
        if (this.starField != null) {
            this.starField.release();
        }
        if (this.colosseumLine1 != null) {
            this.colosseumLine1.release();
        }
        if (this.colosseumLine2 != null) {
            this.colosseumLine2.release();
        }
        if (this.colosseumLine3 != null) {
            this.colosseumLine3.release();
        }
        if (this.winCountLabel != null) {
            this.winCountLabel.stopAnimation();
        }
        if (this.loseCountLabel != null) {
            this.loseCountLabel.stopAnimation();
        }
        if (this.vsLabel != null) {
            this.vsLabel.stopAnimation();
        }
        if (this.opponentLabel != null) {
            this.opponentLabel.stopAnimation();
        }
        if (this.battleCountLabel != null) {
            this.battleCountLabel.stopAnimation();
        }
        if (this.victoriesLabel != null) {
            this.victoriesLabel.stopAnimation();
        }
        if (this.chainImage != null) {
            this.chainImage.release();
        }

        this.view = null;
        this.background = null;
        this.overlay = null;
        this.resultImage = null;
        this.starField = null;
        this.colosseumLine1 = null;
        this.colosseumLine2 = null;
        this.colosseumLine3 = null;
        this.winCountLabel = null;
        this.loseCountLabel = null;
        this.vsLabel = null;
        this.opponentLabel = null;
        this.battleCountLabel = null;
        this.victoriesLabel = null;
        this.chainImage = null;

        super.release();
    }

    /**
     * Called by the HandlerTimer. Each call runs the step for the current phase, then suspends the
     * timer for duration seconds converted to milliseconds. The default of 1 second applies to any
     * phase with no branch.
     */
    @Override
    public void onHold(HandlerTimer timer) {
        float duration = 1.0f;
        BattleView3 view = (BattleView3) this.getRenderer();
        // While the battle renderer is disabled, the call retries after 50 ms without advancing
        // the phase.
        if ((view != null) && (!view.getEnabled()) && (timer != null)) {
            //待つ
            timer.suspendFor(50);
            return;
        }

        // Phase 4 is the idle wait. It rechecks every 100 ms until play sets phase 5.
        if (this.phase == 4) {
            //待つ
            duration = 0.1f;
        } else if (this.phase == 0) {
            //背景FO
            this.background.startAnimation(GLEffects.createDelayedFade(this.background, 1, 0.8f));

            Rect rc = this.getRect();
            Rect resultImageBounds = this.resultImage.getBounds();
            // Offset that centers the image on screen relative to its laid-out bounds, using
            // integer division. For example, screen width 960, image width 400 and left 100 give
            // (960 - 400) / 2 - 100 = 180.
            float imgPosX = (rc.width() - resultImageBounds.width()) / 2 - resultImageBounds.left;
            float imgPosY = (rc.height() - resultImageBounds.height()) / 2 - resultImageBounds.top;

            //WIN!FI移動
            AnimSet animSet = new AnimSet();
            {
                AlphaFade alpha = GLEffects.createDelayedFade(this.resultImage, 0.5f, 0.5f);
                // A zero-duration translate held at the end pins the image at the centered offset
                // while it fades.
                TranslateAnimation2 moveIn = new TranslateAnimation2(imgPosX, imgPosX, imgPosY, imgPosY);
                moveIn.setDuration(0);
                moveIn.setHoldAtEnd(true);

                animSet.addAnimation(alpha);
                animSet.addAnimation(moveIn);
            }
            // The whole set starts 500 ms after this call, inside the one-second wait before phase
            // 1.
            animSet.setStartOffset(500);
            animSet.setHoldAtEnd(true);

            this.resultImage.startAnimation(animSet);

            duration = 1.0f;
            this.phase++;
        } else if (this.phase == 1) {
            //WIN!フェード・移動
            AnimSet animSet = new AnimSet();
            {
                // Moves the image from the centered offset back to its laid-out position with
                // deceleration while it fades up.
                AlphaFade alpha = GLEffects.createDelayedFade(this.resultImage, 0.5f, 1);
                TranslateAnimation2 moveIn = GLEffects.createMove(this.resultImage, 0.5f, 0, 0);
                moveIn.setInterpolator(new DecelerateInterpolator());

                animSet.addAnimation(alpha);
                animSet.addAnimation(moveIn);
            }
            animSet.setHoldAtEnd(true);

            this.resultImage.startAnimation(animSet);

            duration = 0.5f;
            this.phase++;
        } else if (this.phase == 2) {
            //VS/名前 FI
            AlphaFade fadeIn = new AlphaFade(1,1);
            fadeIn.setDuration(0);
            fadeIn.setHoldAtEnd(true);

            // The vs and opponent labels appear at once at full alpha.
            this.vsLabel.startAnimation(fadeIn);
            this.opponentLabel.startAnimation(fadeIn);


            //コロシアム画面FI
            AnimSet animSet = new AnimSet();
            {
                // Each panel slides in from the right by its own width and fades from 0 to 1 over
                // 500 ms.
                TranslateAnimation2 moveIn = new TranslateAnimation2(this.colosseumLine1.getBounds().width(), 0, 0, 0);
                AlphaFade fade = new AlphaFade(0, 1);

                moveIn.setDuration(500);
                fade.setDuration(500);
                moveIn.setInterpolator(new DecelerateInterpolator());

                animSet.addAnimation(moveIn);
                animSet.addAnimation(fade);
            }
            animSet.setHoldAtEnd(true);

            this.colosseumLine1.startAnimation(animSet);

            animSet = new AnimSet();
            {
                TranslateAnimation2 moveIn = new TranslateAnimation2(this.colosseumLine2.getBounds().width(), 0, 0, 0);
                AlphaFade fade = new AlphaFade(0, 1);

                moveIn.setDuration(500);
                fade.setDuration(500);
                moveIn.setInterpolator(new DecelerateInterpolator());

                animSet.addAnimation(moveIn);
                animSet.addAnimation(fade);
            }
            animSet.setHoldAtEnd(true);
            // Panel starts are staggered by 0, 300 and 600 ms. The last one ends at 1100 ms,
            // within the 2 second wait.
            animSet.setStartOffset(300);

            this.colosseumLine2.startAnimation(animSet);

            animSet = new AnimSet();
            {
                TranslateAnimation2 moveIn = new TranslateAnimation2(this.colosseumLine3.getBounds().width(), 0, 0, 0);
                AlphaFade fade = new AlphaFade(0, 1);

                moveIn.setDuration(500);
                fade.setDuration(500);
                moveIn.setInterpolator(new DecelerateInterpolator());

                animSet.addAnimation(moveIn);
                animSet.addAnimation(fade);
            }
            animSet.setHoldAtEnd(true);
            animSet.setStartOffset(600);

            this.colosseumLine3.startAnimation(animSet);

            duration = 2.0f;
            this.phase++;
        } else if (this.phase == 3){
            // Stars run only on a win, but the next button is lowered to layer 0 in both cases.
            if (this.won) {
                for (int i = 0; i < BattleResultView.starNum; ++i) {
                    GLView layer = this.starLayers.get(i);

                    // Stars are attached only here. Running phase 3 twice would add each star
                    // again.
                    this.starField.addView(layer);
                    Rect rc = layer.getRect();

                    AnimSet animSet = new AnimSet();
                    {
                        AlphaFade fadeFo1 = new AlphaFade(0, 1);
                        fadeFo1.setDuration(1500);
                        // A repeat count of -1 keeps the fades looping with no end.
                        fadeFo1.setRepeatCount(-1.0f);
                        fadeFo1.setRepeatMode(2);
                        fadeFo1.setInterpolator(new LinearInterpolator());

                        animSet.addAnimation(fadeFo1);
                    }
                    {
                        AlphaFade fadeFo3 = new AlphaFade(0, 1);
                        fadeFo3.setDuration(1500);
                        fadeFo3.setRepeatCount(-1.0f);
                        fadeFo3.setRepeatMode(2);
                        fadeFo3.setInterpolator(new LinearInterpolator());

                        animSet.addAnimation(fadeFo3);
                    }
                    {
                        // Scales from 0.1 to full size around the star's center. For example, a 40
                        // by 40 star pivots at 20, 20.
                        GLScaleAnimation scaleFo = new GLScaleAnimation(0.1f, 1, 0.1f, 1, rc.width()/2, rc.height() / 2);
                        scaleFo.setDuration(1500);
                        scaleFo.setRepeatCount(-1.0f);
                        scaleFo.setRepeatMode(2);
                        scaleFo.setInterpolator(new LinearInterpolator());

                        animSet.addAnimation(scaleFo);
                    }
                    {
                        // Turns from -720 to 0 degrees, two full turns, every 3000 ms with no end.
                        GLRotateAnimation rotatFo = new GLRotateAnimation(-720, 0, 1, 0.5f, 1, 0.5f);
                        rotatFo.setDuration(3000);
                        rotatFo.setRepeatCount(-1.0f);
                        rotatFo.setInterpolator(new LinearInterpolator());

                        animSet.addAnimation(rotatFo);
                    }

                    // Star i starts i seconds from now, so star 0 starts at once and star 17
                    // starts 17 seconds later.
                    layer.startAnimationAt(animSet, System.currentTimeMillis() + (i * 1000));
                }
            }
            this.view.setLayerId(0);

            this.phase++;
            duration = 1.0f;
        } else if (this.phase == 5) {
            //コロシアム画面OUT
            AnimSet animSet = new AnimSet();
            {
                // Each panel slides left by twice its width with acceleration and fades to 0 over
                // 0.5 s. The stagger matches the entry: 0, 300 and 600 ms.
                TranslateAnimation2 moveIn = GLEffects.createMove(this.colosseumLine1, 0.5f, -this.colosseumLine1.getBounds().width() * 2, 0);
                AlphaFade fadeIn = GLEffects.createDelayedFade(this.colosseumLine1, 0.5f, 0);

                moveIn.setInterpolator(new AccelerateInterpolator());

                animSet.addAnimation(moveIn);
                animSet.addAnimation(fadeIn);
            }
            animSet.setHoldAtEnd(true);

            this.colosseumLine1.startAnimation(animSet);

            animSet = new AnimSet();
            {
                TranslateAnimation2 moveIn = GLEffects.createMove(this.colosseumLine2, 0.5f, -this.colosseumLine2.getBounds().width() * 2, 0);
                AlphaFade fadeIn = GLEffects.createDelayedFade(this.colosseumLine2, 0.5f, 0);

                moveIn.setInterpolator(new AccelerateInterpolator());

                animSet.addAnimation(moveIn);
                animSet.addAnimation(fadeIn);
            }
            animSet.setHoldAtEnd(true);
            animSet.setStartOffset(300);

            this.colosseumLine2.startAnimation(animSet);

            animSet = new AnimSet();
            {
                TranslateAnimation2 moveIn = GLEffects.createMove(this.colosseumLine3, 0.5f, -this.colosseumLine3.getBounds().width() * 2, 0);
                AlphaFade fadeIn = GLEffects.createDelayedFade(this.colosseumLine3, 0.5f, 0);

                moveIn.setInterpolator(new AccelerateInterpolator());

                animSet.addAnimation(moveIn);
                animSet.addAnimation(fadeIn);
            }
            animSet.setHoldAtEnd(true);
            animSet.setStartOffset(600);

            this.colosseumLine3.startAnimation(animSet);

            //黒板フェードイン
            try {
                // A full-screen black overlay fades from 0 to 1 over 1000 ms. If creating it
                // throws, the error is dropped and the phases go on without it.
                this.overlay = new GLBitmapTexture(GlUtils.createSolidBitmap(Color.BLACK), true);
                this.overlay.setPositionAndSize(0, 0, this.getBounds().width(), this.getBounds().height());
                this.addView(this.overlay);

                AlphaFade fadeOut = new AlphaFade(0, 1);
                fadeOut.setDuration(1000);
                fadeOut.setHoldAtEnd(true);

                this.overlay.startAnimation(fadeOut);
            } catch (Exception e) {
            }

            this.phase++;
            duration = 1.0f;
        } else if (this.phase == 6) {
            // Phase 6 posts the end notice and then parks at -1, so the notice is posted at most
            // once per run.
            this.postBattleEnd();

            this.phase = -1;
            duration = 1.0f;
        } else if (this.phase == 10) {
            //即終了時背景だけ表示
            AlphaFade fadeIn = new AlphaFade(0.8f,0.8f);
            // On a skip, the background is set directly to alpha 0.8.
            fadeIn.setDuration(0);
            fadeIn.setHoldAtEnd(true);
            this.background.startAnimation(fadeIn);

            // Stops any entry animations still running on the result image and panels.
            this.resultImage.stopAnimation();
            this.colosseumLine1.stopAnimation();
            this.colosseumLine2.stopAnimation();
            this.colosseumLine3.stopAnimation();

            //VS/名前 FI
            fadeIn = new AlphaFade(1,1);
            fadeIn.setDuration(0);
            fadeIn.setHoldAtEnd(true);

            this.vsLabel.startAnimation(fadeIn);
            this.opponentLabel.startAnimation(fadeIn);

            // Jumps to phase 3 with a 0.1 s wait, so the stars and button step run 100 ms later.
            this.phase = 3;
            duration = 0.1f;
        }

        // With a null timer the phase still advances, but nothing schedules the next call.
        if (timer != null) {
            timer.suspendFor((long) (duration * 1000));
        }
    }

    /**
     * Posting to the main looper runs onComplete on the main thread, whatever thread onHold runs
     * on.
     */
    private void postBattleEnd() {
        new Handler(Looper.getMainLooper()).post(new BattleEndTask(this));
    }

    /**
     * Jumps to the exit phases from any phase, then forwards play to this.context when it is set.
     */
    @Override
    public void play() {
        this.phase = 5;
        view.setLayerId(OverLayZOrder);
        if (this.context != null) {
            this.context.play();
        }
    }

    /**
     * Skips the intro only while phase is 0 to 3. Later phases and -1 are left as they are. onHold
     * runs immediately with phase 10.
     */
    @Override
    public void startAnimation(HandlerTimer timer) {
        if ((this.phase >= 0) && (this.phase <= 3)) {
            this.phase = 10;
            view.setLayerId(0);
            this.onHold(timer);
        }
    }
}
