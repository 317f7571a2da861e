/*
 * Plays the card rebirth sequence as a chain of phases. loadCards builds the views from a layout
 * file and the before-card's stats. advancePhase then runs the current RebornPhase, starts its
 * animations, picks the next phase and queues a PhaseTimer that calls advancePhase again after
 * that phase's delay. The listener classes restart animations on scaleBg, patternBg1 and
 * cardCircles1, and FinishListener writes the shared phase field directly. play jumps to the end
 * state through a SkipTimer, and isFinished reports EFFECT_FINISHED. loadCards must run before
 * play, because play reads phase and the views that loadCards creates.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextSprite;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

/**
 * 転生
 *
 */
public class RebornEffect extends GLView {
	
	/**
	 * Current step of the sequence; package-private so the listeners can set it. Null until
	 * loadCards runs.
	 */
	RebornPhase	phase;
	
	private GLView		card1;
	private GLView		card2;
	/**
	 * Midpoint of the two cards' top-left corners, where both cards meet in MOVE_CARDS.
	 */
	private PointF		centerPoint;
	/**
	 * Top-left corner of the result_card layout rect, where the reborn card ends up.
	 */
	private PointF		resultPoint;
	
	private GLView		background;
	private GLView		magicCircle;
	/**
	 * Package-private, like patternBg1 and cardCircles1, because the listener classes start
	 * follow-up animations on these views.
	 */
	GLView		scaleBg;
	GLView		patternBg1;
	private TenseiProgressAnimation		patternBg2;
	private GLView		patternBg3;
	private GLView		blackMask; // card1の子ビューにする
	private GLView		blackOverlay; // 全画面
	private GLView		cardGreen; // マスクしているカードの上に重ねる
	GLView		cardCircles1;
	private GLView		cardCircles2;
	private GLView		cardTwinkle;
	private GLView		whiteFlash; // card1と同サイズ
	private GLView		cardReborn;
	private GLView		tenseiMark;
	
	/**
	 * Panel of the before-card's stats, filled in by loadCards and added to this view only in
	 * SHOW_STATUS.
	 */
	private GLView		resultFrame;
	
	public RebornEffect(Rect rect) {
		super(rect);
	}
	
	@Override
	public void release() {
		super.release();
		removeAllViews();
	}

	
	/**
	 * @param beforeCard 変化前カードのステータス情報
	 * @param afterCard 変化後カードのステータス情報
	 */
	public void loadCards(CardStatus beforeCard, CardStatus afterCard) {
		// All positions, images and text styles come from this layout description; each string key
		// below names one entry in it.
		LayoutBuilder		layout = new LayoutBuilder("i_card_tensei_effect.csv");

		// カード画像
		card1 = layout.createGLImageView("card1");
		card1.setBitmapAndName(beforeCard.fullImage(), beforeCard.getImagePath());
		card1.setBoundsFromRect(layout.getRect("card1"));
		card2 = layout.createGLImageView("card2");
		card2.setBitmapAndName(afterCard.fullImage(), afterCard.getImagePath());
		card2.setBoundsFromRect(layout.getRect("card2"));
		
		Rect		rect1 = layout.getRect("card1");
		Rect		rect2 = layout.getRect("card2");
		// The two rects are averaged corner by corner: card1 left 100 and card2 left 300 give a
		// centre x of 200, and the tops are averaged the same way.
		float		x = (((float)rect1.left)+((float)rect2.left))/2.0f;
		float		y = (((float)rect1.top)+((float)rect2.top))/2.0f;
		centerPoint = new PointF(x, y);
		
		rect1 = layout.getRect("result_card");
		resultPoint = new PointF(rect1.left, rect1.top);

		background = layout.createGLImageView("bg");
		magicCircle = layout.createGLImageView("magic_circle");
		scaleBg =	layout.createGLImageView("scale_bg");
		patternBg1 = layout.createGLImageView("pattern_bg1");
		patternBg3 = layout.createGLImageView("pattern_bg3");
		// If any of these constructors throws, the stack trace is printed and the field is left
		// unassigned, so it keeps its earlier value (null on a first load).
		try {
			patternBg2 = new TenseiProgressAnimation(layout, "pattern_bg2", "Image");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			// Full-screen opaque black cover sized to this view's own rect; START fades it out and
			// REBORM_FLASH_EFFECT reuses it as a white flash.
			blackOverlay = new GLView(GlUtils.createSolidBitmap(0xFF000000), false);
			blackOverlay.setBoundsFromRect(getRect());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			blackMask = new GLView(GlUtils.createSolidBitmap(0xFF000000), false);
			// Sized to card1 at position 0,0 because START adds it as a child of card1; whiteFlash
			// below is sized the same way.
			blackMask.setPositionAndSize(0, 0, card1.getRect().width(), card1.getRect().height());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		cardGreen = layout.createGLImageView("card_green");
		cardCircles1 = layout.createGLImageView("card_circles1");
		cardCircles2 = layout.createGLImageView("card_circles2");
		cardTwinkle = layout.createGLImageView("card_twinkle");
		try {
			whiteFlash = new GLView(GlUtils.createSolidBitmap(0xFFFFFFFF), true);
			whiteFlash.setPositionAndSize(0, 0, card1.getRect().width(), card1.getRect().height());
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		cardReborn = layout.createGLImageView("card_reborn");
		tenseiMark = layout.createGLImageView("tensei_mark");
		
		// ステータス情報
		resultFrame = layout.createGLImageView("result_frame1");
		
		    TextSprite level1 = layout.createGLText("result_level1");
			level1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// Level is shown as current over maximum, e.g. 35/50.
			level1.setText(GlUtils.formatLocalized("%d/%d", beforeCard.lvl, beforeCard.maxLv), layout.createTextPaint("result_level1"));
			resultFrame.addView(level1);
			
			TextSprite	type1 = layout.createGLText("result_type1");
			type1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			type1.setText(beforeCard.typeName(), layout.createTextPaint("result_type1"));
			resultFrame.addView(type1);
			
			String	strMaterial = StringTable.translate("material");
			
			TextSprite	hp1 = layout.createGLText("result_hp1");
			hp1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			// Each stat shows its base value, the total minus the material share: maxHp 1200 with
			// matHP 200 shows 1000, followed by the plus icon, the material label and 200. With a
			// share of zero only the full 1200 is shown.
			hp1.setText(GlUtils.formatLocalized("%d", beforeCard.maxHp-beforeCard.matHP), layout.createTextPaint("result_hp1"));
			resultFrame.addView(hp1);
			
			if (beforeCard.matHP > 0) {
				GLView	plus1 = layout.createGLImageView("result_plus1");
				resultFrame.addView(plus1);
				
				TextSprite	material1 = layout.createGLText("result_material1");
				material1.setText(strMaterial, layout.createTextPaint("result_material1"));
				resultFrame.addView(material1);
				
				TextSprite	hp2 = layout.createGLText("result_hp2");
				hp2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				hp2.setText(GlUtils.formatLocalized("%d", beforeCard.matHP), layout.createTextPaint("result_hp2"));
				resultFrame.addView(hp2);
			}
			
			// The MP, ATK, DEF, SPD and INT rows follow the same base-plus-material pattern, each
			// with its own numbered layout keys.
			TextSprite	mp1 = layout.createGLText("result_mp1");
			mp1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mp1.setText(GlUtils.formatLocalized("%d", beforeCard.maxMp-beforeCard.matMP), layout.createTextPaint("result_mp1"));
			resultFrame.addView(mp1);
			
			if (beforeCard.matMP > 0) {
				GLView	plus2 = layout.createGLImageView("result_plus2");
				resultFrame.addView(plus2);
				
				TextSprite	material2 = layout.createGLText("result_material2");
				material2.setText(strMaterial, layout.createTextPaint("result_material2"));
				resultFrame.addView(material2);
				
				TextSprite	mp2 = layout.createGLText("result_mp2");
				mp2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				mp2.setText(GlUtils.formatLocalized("%d", beforeCard.matMP), layout.createTextPaint("result_mp2"));
				resultFrame.addView(mp2);
			}
			
			TextSprite	atk1 = layout.createGLText("result_atk1");
			atk1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			atk1.setText(GlUtils.formatLocalized("%d", beforeCard._atk-beforeCard.matATK), layout.createTextPaint("result_atk1"));
			resultFrame.addView(atk1);
			
			if (beforeCard.matATK > 0) {
				GLView	plus3 = layout.createGLImageView("result_plus3");
				resultFrame.addView(plus3);
				
				TextSprite	material3 = layout.createGLText("result_material3");
				material3.setText(strMaterial, layout.createTextPaint("result_material3"));
				resultFrame.addView(material3);
				
				TextSprite	atk2 = layout.createGLText("result_atk2");
				atk2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				atk2.setText(GlUtils.formatLocalized("%d", beforeCard.matATK), layout.createTextPaint("result_atk2"));
				resultFrame.addView(atk2);
			}
			
			TextSprite	def1 = layout.createGLText("result_def1");
			def1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			def1.setText(GlUtils.formatLocalized("%d", beforeCard._def-beforeCard.matDEF), layout.createTextPaint("result_def1"));
			resultFrame.addView(def1);
			
			if (beforeCard.matDEF > 0) {
				GLView	plus4 = layout.createGLImageView("result_plus4");
				resultFrame.addView(plus4);
				
				TextSprite	material4 = layout.createGLText("result_material4");
				material4.setText(strMaterial, layout.createTextPaint("result_material4"));
				resultFrame.addView(material4);
				
				TextSprite	def2 = layout.createGLText("result_def2");
				def2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				def2.setText(GlUtils.formatLocalized("%d", beforeCard.matDEF), layout.createTextPaint("result_def2"));
				resultFrame.addView(def2);
			}
			
			TextSprite	spd1 = layout.createGLText("result_spd1");
			spd1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			spd1.setText(GlUtils.formatLocalized("%d", beforeCard._agi-beforeCard.matSPD), layout.createTextPaint("result_spd1"));
			resultFrame.addView(spd1);
			
			if (beforeCard.matSPD > 0) {
				GLView	plus5 = layout.createGLImageView("result_plus5");
				resultFrame.addView(plus5);
				
				TextSprite	material5 = layout.createGLText("result_material5");
				material5.setText(strMaterial, layout.createTextPaint("result_material5"));
				resultFrame.addView(material5);
				
				TextSprite	spd2 = layout.createGLText("result_spd2");
				spd2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				spd2.setText(GlUtils.formatLocalized("%d", beforeCard.matSPD), layout.createTextPaint("result_spd2"));
				resultFrame.addView(spd2);
			}
			
			TextSprite	int1 = layout.createGLText("result_int1");
			int1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			int1.setText(GlUtils.formatLocalized("%d", beforeCard.intelligence-beforeCard.matINT), layout.createTextPaint("result_int1"));
			resultFrame.addView(int1);
			
			if (beforeCard.matINT > 0) {
				GLView	plus6 = layout.createGLImageView("result_plus6");
				resultFrame.addView(plus6);
				
				TextSprite	material6 = layout.createGLText("result_material6");
				material6.setText(strMaterial, layout.createTextPaint("result_material6"));
				resultFrame.addView(material6);
				
				TextSprite	int2 = layout.createGLText("result_int2");
				int2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				int2.setText(GlUtils.formatLocalized("%d", beforeCard.matINT), layout.createTextPaint("result_int2"));
				resultFrame.addView(int2);
			}

			// Starting the chain here runs START at once and queues the first PhaseTimer.
			phase = RebornPhase.START;
			advancePhase();
	}
	


	/**
	 * Skip request. It acts only while the phase is at or before REBORNED_CARD_MOVE in enum order,
	 * so later calls, including one during the skip itself, do nothing. It clears the renderer's
	 * effects, where advancePhase queues its PhaseTimer, then sets SKIP_REBORN_EFFECT and queues a
	 * zero-delay SkipTimer to run that branch. Always returns false.
	 */
	public boolean play() {
		if (phase.compareTo(RebornPhase.REBORNED_CARD_MOVE) <= 0) {
			getRenderer().clearEffects();
			phase = RebornPhase.SKIP_REBORN_EFFECT;
			getRenderer().addEffect(new SkipTimer(this, 0));
		}
		return false;
	}
	
	/**
	 * Null-safe, so it returns false before loadCards has set a phase.
	 */
	public boolean isFinished() {
		return (phase != null) && phase.equals(RebornPhase.EFFECT_FINISHED);
	}
	
	/**
	 * Runs one step for the current phase, moves phase on, and at the end queues a PhaseTimer that
	 * calls this method again after delay seconds converted to milliseconds (2.0 becomes 2000).
	 * Branches that do not set delay keep the default 1.0 s.
	 */
	final void advancePhase() {
		float delay = 1.0f;
		if (phase == RebornPhase.START) {
			addView(background);
			addView(magicCircle);
			addView(scaleBg);
			addView(patternBg1);
			addView(patternBg2);
			addView(patternBg3);
			addView(card2);
			addView(card1);
			addView(blackOverlay);
			
			// These views are attached to card1 rather than to this view, so the later removals go
			// through card1.
			card1.addView(blackMask);
			card1.addView(cardGreen);
			card1.addView(cardCircles1);
			card1.addView(cardCircles2);
			card1.addView(cardTwinkle);
			card1.addView(whiteFlash);
			card1.addView(cardReborn);
			card1.addView(tenseiMark);

			// All effect views start on layer 4; most are switched to layer 0 by the phase that
			// first animates them, but tenseiMark never is.
			int 		EffectLayer = 4;
			scaleBg.setLayerId(EffectLayer);
			patternBg1.setLayerId(EffectLayer);
			patternBg2.setLayerId(EffectLayer);
			patternBg3.setLayerId(EffectLayer);
			blackMask.setLayerId(EffectLayer);
			cardGreen.setLayerId(EffectLayer);
			cardCircles1.setLayerId(EffectLayer);
			cardCircles2.setLayerId(EffectLayer);
			cardTwinkle.setLayerId(EffectLayer);
			whiteFlash.setLayerId(EffectLayer);
			cardReborn.setLayerId(EffectLayer);
			tenseiMark.setLayerId(EffectLayer);	

			// Fades the black cover from opaque to clear over 1 s and holds it clear; the next
			// phase follows after the default 1.0 s.
			AlphaFade anim = new AlphaFade(1,0);
			anim.setDurationSeconds(1);
			anim.setHoldAtEnd(true);
			blackOverlay.startAnimation(anim);
			phase = RebornPhase.MOVE_CARDS;
		}
		else if (phase == RebornPhase.MOVE_CARDS) {
			PointF p1 = card1.getPosition();
			// Offsets are relative to each card's current position, so both cards end at
			// centerPoint: card1 at (100,200) with centre (200,200) moves by (100,0). The 1.4 s
			// slide is still running when the 1.0 s delay fires the next phase.
			TranslateAnimation2 translate = new TranslateAnimation2(0, centerPoint.x - p1.x, 0, centerPoint.y - p1.y);
			translate.setDurationSeconds(1.4f);
			translate.setHoldAtEnd(true);
			translate.setInterpolator(new DecelerateInterpolator());
			card1.startAnimation(translate);
			
			PointF p2 = card2.getPosition();
			TranslateAnimation2 translate2 = new TranslateAnimation2(0, centerPoint.x - p2.x, 0, centerPoint.y - p2.y);
			translate2.setDurationSeconds(1.4f);
			translate2.setHoldAtEnd(true);
			translate2.setInterpolator(new DecelerateInterpolator());
			card2.startAnimation(translate2);
			
			phase = RebornPhase.PATTERN_FADEIN;
		}
		else if (phase == RebornPhase.PATTERN_FADEIN) {
			// One timestamp serves all four views and is also passed to the listeners, so every
			// offset in this phase and in the follow-up sets counts from the same moment.
			long		mark = System.currentTimeMillis();
			AnimSet		readyAnimation;
			float		duration;
			
			// scaleBg
			readyAnimation = new AnimSet();
			duration = 1.8f;
			GLScaleAnimation	scaleBgAnime = new GLScaleAnimation(1.6f, 1.3f);
			scaleBgAnime.setDurationSeconds(duration);
			scaleBgAnime.setInterpolator(new AccelerateInterpolator());
			scaleBgAnime.setListener(new ScaleBgListener(this, mark));
			readyAnimation.addAnimation(scaleBgAnime);
			AlphaFade	AnimeAlpha =  new AlphaFade(0,1);
			// The fade lasts 0.2 s longer than the scale, 2.0 s in all, ending with
			// ScaleBgListener's follow-up scale.
			AnimeAlpha.setDurationSeconds(duration+0.2f);
			AnimeAlpha.setHoldAtEnd(true);
			readyAnimation.addAnimation(AnimeAlpha);
			scaleBg.setLayerId(0);
			scaleBg.startAnimationAt(readyAnimation, mark);

			// patternBg1
			readyAnimation = new AnimSet();
			duration = 0.2f;
			AnimeAlpha =  new AlphaFade(0,1);
			// Scales from 2.0 to 1.7 about relative anchors 0.5/0.5 in 0.2 s, while its 0.2 s
			// fade-in is held back until 1.6 s after the mark.
			GLScaleAnimation	patternBg1Anime = new GLScaleAnimation(2.0f, 1.7f, 1, 1, GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f);
			patternBg1Anime.setDurationSeconds(duration);
			patternBg1Anime.setInterpolator(new AccelerateInterpolator());
			patternBg1Anime.setListener(new PatternListener(this, mark));
			readyAnimation.addAnimation(patternBg1Anime);
			AnimeAlpha.setStartOffsetSeconds(1.6f);
			AnimeAlpha.setDurationSeconds(duration);
			AnimeAlpha.setHoldAtEnd(true);
			readyAnimation.addAnimation(AnimeAlpha);
			patternBg1.setLayerId(0);
			patternBg1.startAnimationAt(readyAnimation, mark);

			// cardCircles1
			readyAnimation = new AnimSet();
			duration = 1.0f;
			// Scale and fade both wait 0.8 s; the scale ends at 1.4, the value CircleListener's
			// follow-up starts from.
			GLScaleAnimation	cardCircles1Anime = new GLScaleAnimation(2f, 1.4f);
			cardCircles1Anime.setStartOffsetSeconds(0.8f);
			cardCircles1Anime.setDurationSeconds(duration);
			cardCircles1Anime.setInterpolator(new AccelerateInterpolator());
			cardCircles1Anime.setHoldAtEnd(true);
			cardCircles1Anime.setListener(new CircleListener(this, mark));
			readyAnimation.addAnimation(cardCircles1Anime);
			AnimeAlpha =  new AlphaFade(0,1);
			AnimeAlpha.setStartOffsetSeconds(0.8f);
			AnimeAlpha.setDurationSeconds(duration+0.2f);
			AnimeAlpha.setInterpolator(new AccelerateInterpolator());
			readyAnimation.addAnimation(AnimeAlpha);
			cardCircles1.setLayerId(0);
			cardCircles1.startAnimationAt(readyAnimation, mark);
			
			// cardCircles2
			readyAnimation = new AnimSet();
			duration = 2.0f;
			final float duration2 = 0.6f;
			// A 0-to-0 fade over the first 2 s keeps the second circles transparent; then they
			// grow from 1.0 to 1.6 in 0.6 s while fading out over 0.8 s.
			AlphaFade	anim = new AlphaFade(0,0);
			anim.setDurationSeconds(duration);
			readyAnimation.addAnimation(anim);
			GLScaleAnimation	cardCircles2Anime = new GLScaleAnimation(1.0f, 1.6f);
			cardCircles2Anime.setStartOffsetSeconds(duration);
			cardCircles2Anime.setDurationSeconds(duration2);
			cardCircles2Anime.setInterpolator(new DecelerateInterpolator());
			cardCircles2Anime.setHoldAtEnd(true);
			readyAnimation.addAnimation(cardCircles2Anime);
			AnimeAlpha =  new AlphaFade(1,0);
			AnimeAlpha.setStartOffsetSeconds(duration);
			AnimeAlpha.setDurationSeconds(0.8f);
			AnimeAlpha.setInterpolator(new DecelerateInterpolator());
			AnimeAlpha.setHoldAtEnd(true);
			readyAnimation.addAnimation(AnimeAlpha);
			cardCircles2.setLayerId(0);
			cardCircles2.startAnimationAt(readyAnimation, mark);

			// The next phase waits the full 2.0 s, the moment the circles2 burst begins.
			delay = duration;
			phase = RebornPhase.BLINK_CARD_MASK;
		}
		else if (phase == RebornPhase.BLINK_CARD_MASK) {
			long		mark = System.currentTimeMillis();
			AnimSet		readyAnimation;
			
			// blackMask: 徐々に暗くする
			AlphaFade	AnimeAlpha =  new AlphaFade(0,0.6f);
			AnimeAlpha.setDurationSeconds(1.0f);
			AnimeAlpha.setInterpolator(new AccelerateInterpolator());
			AnimeAlpha.setHoldAtEnd(true);
			blackMask.setLayerId(0);
			blackMask.startAnimationAt(AnimeAlpha, mark);

			// cardGreen: 濃くなり薄くなりを繰り返す
			readyAnimation = new AnimSet();
			// The green overlay fades in to 0.75 in 0.4 s, then from 0.4 s it pulses between 0.5
			// and 1 every 0.4 s, reversing each time with no repeat limit.
			AlphaFade	anim = new AlphaFade(0f,0.75f);
			anim.setDurationSeconds(0.4f);
			readyAnimation.addAnimation(anim);
			AnimeAlpha =  new AlphaFade(0.5f,1f);
			AnimeAlpha.setStartOffsetSeconds(0.4f);
			AnimeAlpha.setDurationSeconds(0.4f);
			AnimeAlpha.setRepeatMode(Animation.REVERSE);
			AnimeAlpha.setRepeatCount(Animation.INFINITE);
			readyAnimation.addAnimation(AnimeAlpha);
			cardGreen.setLayerId(0);
			cardGreen.startAnimationAt(readyAnimation, mark);
			
			// Only 0.6 s, so the background pattern starts while the green pulse goes on.
			delay = 0.6f;
			phase = RebornPhase.BG_PATTERN_MASK;
		}
		else if (phase == RebornPhase.BG_PATTERN_MASK) {
			patternBg2.setLayerId(0);
			// Starts patternBg2 with a 3 s argument and waits the same 3 s before the flash.
			patternBg2.startSeconds(3f);
			delay = 3f;
			phase = RebornPhase.REBORM_FLASH_EFFECT;
		}
		else if (phase == RebornPhase.REBORM_FLASH_EFFECT) {
			long		mark = System.currentTimeMillis();
			float		duration;
			
			duration = 2.0f;
			AlphaFade	a1 = new AlphaFade(1, 0);
			a1.setDurationSeconds(duration);
			a1.setHoldAtEnd(true);
			// Background patterns fade from 1 to 0 over 2 s, matching the delay set at the end of
			// this phase.
			patternBg2.startAnimationAt(a1, mark);

			duration = 2.0f;
			a1 = new AlphaFade(1, 0);
			a1.setDurationSeconds(duration);
			a1.setInterpolator(new AccelerateInterpolator());
			a1.setHoldAtEnd(true);
			patternBg3.setLayerId(0);
			patternBg3.startAnimationAt(a1, mark);

			// The black mask is detached as the flash begins.
			card1.removeView(blackMask);
			
			AnimSet		readyAnimation;
			duration = 0.6f;
			readyAnimation = new AnimSet();
			AlphaFade	anim = new AlphaFade(1,0);
			anim.setDurationSeconds(duration);
			anim.setHoldAtEnd(true);
			readyAnimation.addAnimation(anim);
			cardCircles1.startAnimationAt(readyAnimation, mark);

			duration = 1.2f;
			readyAnimation = new AnimSet();
			GLScaleAnimation	twScale = new GLScaleAnimation(1.0f, 1.8f);
			twScale.setDurationSeconds(duration);
			twScale.setInterpolator(new DecelerateInterpolator());
			twScale.setHoldAtEnd(true);
			readyAnimation.addAnimation(twScale);
			// This AlphaFade object is shared: it belongs to cardTwinkle's set and is also started
			// alone on whiteFlash, so the setHoldAtEnd call below applies in both places.
			AlphaFade	AnimeAlpha = new AlphaFade(1,0);
			AnimeAlpha.setDurationSeconds(1.6f);
			readyAnimation.addAnimation(AnimeAlpha);
			cardTwinkle.setLayerId(0);
			cardTwinkle.startAnimationAt(readyAnimation, mark);
			
			AnimeAlpha.setHoldAtEnd(true);
			whiteFlash.setLayerId(0);
			whiteFlash.startAnimationAt(AnimeAlpha, mark);
			
			cardReborn.setLayerId(0);
			// The reborn overlay grows from 0.1 to full size in 0.2 s.
			GLScaleAnimation	rebornScale = new GLScaleAnimation(0.1f, 1);
			rebornScale.setDurationSeconds(0.2f);
			cardReborn.startAnimationAt(rebornScale, mark);
			
			// 白にしてフェードアウト
			blackOverlay.setBitmap(GlUtils.createSolidBitmap(0xFFFFFFFF), true);
			// After the bitmap swap the cover is sized to the full view again, then fades from
			// white to clear in 0.2 s.
			blackOverlay.setPositionAndSize(0, 0, getRect().width(), getRect().height());
			a1 = new AlphaFade(1, 0);
			a1.setDurationSeconds(0.2f);
			a1.setHoldAtEnd(true);
			blackOverlay.startAnimationAt(a1, mark);

			delay = 2.0f;
			phase = RebornPhase.REMOVE_VIEWS;
		}
		else if (phase == RebornPhase.REMOVE_VIEWS) {
			// Removes the spent effect views; cardGreen, cardReborn and tenseiMark stay on card1.
			// The next phase follows after the default 1.0 s.
			removeView(patternBg2);
			removeView(patternBg3);
			card1.removeView(blackMask);
			card1.removeView(cardCircles1);
			card1.removeView(cardCircles2);
			card1.removeView(cardTwinkle);
			card1.removeView(whiteFlash);
			
			phase = RebornPhase.REBORNED_CARD_MOVE;
		}
		else if (phase == RebornPhase.REBORNED_CARD_MOVE) {
			card2.setLayerId(4);
			PointF		pos = card1.getPosition();
			// Both ends are offsets from card1's position, so the slide runs from centerPoint to
			// resultPoint. For example, position (100,200), centre (200,200) and result (50,80)
			// give a slide from (100,0) to (-50,-120) in 0.2 s.
			PointF		centerPos = new PointF(centerPoint.x - pos.x, centerPoint.y - pos.y);
			PointF		resultPos = new PointF(resultPoint.x - pos.x, resultPoint.y - pos.y);
			
			TranslateAnimation2 translate = new TranslateAnimation2(0, centerPoint.x - pos.x, 0, centerPoint.y - pos.y);
			translate = new TranslateAnimation2(centerPos.x, resultPos.x, centerPos.y, resultPos.y);
			translate.setDurationSeconds(0.2f);
			translate.setHoldAtEnd(true);
			translate.setInterpolator(new DecelerateInterpolator());
			card1.startAnimation(translate);
			delay = 0.2f;
			phase = RebornPhase.SHOW_STATUS;
		}
		else if (phase == RebornPhase.SHOW_STATUS) {
			addView(resultFrame);
			final float leftDur = 0.4f;
			AnimSet		readyAnimation = new AnimSet();
			// The frame starts 20 % of its width to the right and slides into place while fading
			// in over 0.4 s; FinishListener is attached to this set.
			TranslateAnimation2	frameAnime = new TranslateAnimation2(resultFrame.getRect().width() * 0.2f, 0, 0, 0);
			frameAnime.setDurationSeconds(leftDur);
			readyAnimation.addAnimation(frameAnime);
			AlphaFade	frameAlpha = new AlphaFade(0,1);
			frameAlpha.setDurationSeconds(leftDur);
			readyAnimation.addAnimation(frameAlpha);
			readyAnimation.setListener(new FinishListener(this));
			resultFrame.startAnimation(readyAnimation);
			// The phase is set to finished at once, and the zero delay queues one more timer that
			// lands in the final else branch.
			phase = RebornPhase.EFFECT_FINISHED;
			delay = 0.0f;
		}
		else if (phase == RebornPhase.SKIP_REBORN_EFFECT) {
			// Skip path: plays both sound effects and drops the background and card2. It adds
			// scaleBg, patternBg1 and card1 only if missing, stops their animations and strips
			// card1's children down to cardReborn and tenseiMark.
			SoundScreen.getInstance().playSe("SE29");
			SoundScreen.getInstance().playSe("SE28");

			removeView(background);
			removeView(magicCircle);
			removeView(patternBg2);
			removeView(patternBg3);
			removeView(card2);
			removeView(blackOverlay);

			if (getViews().indexOf(scaleBg) < 0) {
				addView(scaleBg);
			}
			if (getViews().indexOf(patternBg1) < 0) {
				addView(patternBg1);
			}
			if (getViews().indexOf(card1) < 0) {
	 			addView(card1);
			}
			scaleBg.stopAnimation();
			patternBg1.stopAnimation();
			card1.stopAnimation();
			scaleBg.setLayerId(0);
			patternBg1.setLayerId(0);

			card1.removeView(blackMask);
			card1.removeView(cardGreen);
			card1.removeView(cardCircles1);
			card1.removeView(cardCircles2);
			card1.removeView(cardTwinkle);
			card1.removeView(whiteFlash);
			if (card1.getViews().indexOf(cardReborn) < 0) {
				card1.addView(cardReborn);
			}
			if (card1.getViews().indexOf(tenseiMark) < 0) {
				card1.addView(tenseiMark);
			}
			
			cardReborn.setLayerId(0);
			// card1 is placed straight at resultPoint instead of sliding there.
			card1.setPositionXY(resultPoint.x, resultPoint.y);
			
			// Runs SHOW_STATUS directly and returns, so this branch queues no timer of its own;
			// the nested call queues it.
			phase = RebornPhase.SHOW_STATUS;
			advancePhase();
			return;
		} else {
			// UNINITIALISED, EFFECT_FINISHED and any other unhandled phase only queue a zero-delay
			// timer.
			delay = 0.0f;
		}
		// A zero delay still passes this check, so every branch that reaches here queues a timer.
		if (delay >= 0.0f) {
			getRenderer().addEffect(new PhaseTimer(this,  (long)(delay * 1000.0f)));
		}
	}
}
