/*
 * Plays a "mission complete" effect in timed steps that share the step counter. The constructor
 * creates a black background, a white flash and fifteen letter views plus a banner from the
 * i_effect.csv layout. show adds them all with alpha 0 and schedules step 0, which fades the
 * background in. Step 1 flies the letters into place in two staggered groups, then flashes the
 * banner and the white overlay. Step 2 fades the letters out while sliding most of them sideways,
 * and step 3 notifies the listener and detaches the layer. release frees every view.
 */
package com.valvirio.guardiancross.lib.effect;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.animation.Animation;

import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class MissionCompleteLayer extends TimedEffectLayer {

	private GLView background;
	/**
	 * These are the fifteen letter views, one per mission_comp_* entry. The seven from
	 * missionCompM1 to missionCompN animate as a group entering from above, and the eight from
	 * missionCompC to missionCompE2 as a group entering from below.
	 */
	private GLView missionCompM1;
	private GLView missionCompI1;
	private GLView missionCompS1;
	private GLView missionCompS2;
	private GLView missionCompI2;
	private GLView missionCompO1;
	private GLView missionCompN;
	private GLView missionCompC;
	private GLView missionCompO2;
	private GLView missionCompM2;
	private GLView missionCompP;
	private GLView missionCompL;
	private GLView missionCompE1;
	private GLView missionCompT;
	private GLView missionCompE2;
	/**
	 * The banner is created with alpha 0 and becomes visible in step 1.
	 */
	private GLView missionCompBanner;

	/**
	 * This full-bounds white view is used for a brief flash in step 1. It is added to the layer
	 * only then.
	 */
	private GLView flash;

	/**
	 * Only values 0 to 3 have a branch in play, and step is incremented after every play call.
	 */
	private int step;	// 0:フェードイン,1:MISSION COMPLETEの文字を表示,2:文字をフェードアウト,3:終了

	public MissionCompleteLayer(Rect bounds, String typeName, OnCompleteListener listener) throws Exception {
		super(bounds, typeName, listener);

		// If a solid bitmap cannot be created, the failure is only logged and background or flash
		// stays null.
		try {
			background = new GLView(GlUtils.createSolidBitmap(Color.BLACK));
			background.setBoundsFromRect(bounds);
			background.setLayerId(8);
			//白いフラッシュ
			flash = new GLView(GlUtils.createSolidBitmap(Color.WHITE));
			flash.setBoundsFromRect(bounds);
			flash.setLayerId(8);
		} catch (Exception e) {
			e.printStackTrace();
		}


		LayoutBuilder layout = null;
		layout = new LayoutBuilder("i_effect.csv");
		missionCompM1 = layout.createGLImageView("mission_comp_m1");
		missionCompI1 = layout.createGLImageView("mission_comp_i1");
		missionCompS1 = layout.createGLImageView("mission_comp_s1");
		missionCompS2 = layout.createGLImageView("mission_comp_s2");
		missionCompI2 = layout.createGLImageView("mission_comp_i2");
		missionCompO1 = layout.createGLImageView("mission_comp_o1");
		missionCompN = layout.createGLImageView("mission_comp_n");
		missionCompC = layout.createGLImageView("mission_comp_c");
		missionCompO2 = layout.createGLImageView("mission_comp_o2");
		missionCompM2 = layout.createGLImageView("mission_comp_m2");
		missionCompP = layout.createGLImageView("mission_comp_p");
		missionCompL = layout.createGLImageView("mission_comp_l");
		missionCompE1 = layout.createGLImageView("mission_comp_e1");
		missionCompT = layout.createGLImageView("mission_comp_t");
		missionCompE2 = layout.createGLImageView("mission_comp_e2");
		missionCompBanner = layout.createGLImageView("mission_comp2");
		missionCompBanner.setAlpha(0);
		// The layout is released only after every view has been created from it.
		layout.release();
	}
	
	public void show() {
		// step must be 0 before scheduleStep so that the first play call runs the background fade.
		step = 0;
		addView(background);
		addView(missionCompM1);
		// Every letter is added and then set to alpha 0, so none shows before its step-1
		// animation.
		missionCompM1.setAlpha(0);
		addView(missionCompI1);
		missionCompI1.setAlpha(0);
		addView(missionCompS1);
		missionCompS1.setAlpha(0);
		addView(missionCompS2);
		missionCompS2.setAlpha(0);
		addView(missionCompI2);
		missionCompI2.setAlpha(0);
		addView(missionCompO1);
		missionCompO1.setAlpha(0);
		addView(missionCompN);
		missionCompN.setAlpha(0);
		addView(missionCompC);
		missionCompC.setAlpha(0);

		addView(missionCompO2);
		missionCompO2.setAlpha(0);
		addView(missionCompM2);
		missionCompM2.setAlpha(0);
		addView(missionCompP);
		missionCompP.setAlpha(0);
		addView(missionCompL);
		missionCompL.setAlpha(0);
		addView(missionCompE1);
		missionCompE1.setAlpha(0);
		addView(missionCompT);
		missionCompT.setAlpha(0);
		addView(missionCompE2);
		missionCompE2.setAlpha(0);
		
		addView(missionCompBanner);
		// A delay of 0 starts the sequence without waiting.
		scheduleStep(0);
	}

	@Override
	protected void play() {

		// Step 0 fades the black background from 0 to 0.6 over 600 and holds it. scheduleStep(600)
		// matches that duration.
		if (step == 0) {
			// フェード処理をセットして再生開始
			AlphaFade alphaFade = new AlphaFade(0, 0.6f);
			alphaFade.setDuration(600);
			alphaFade.setHoldAtEnd(true);
			background.startAnimation(alphaFade);
			background.setLayerId(0);

			scheduleStep(600);
		} else if (step == 1) {

			// The first group enters from above, one full height higher, and from horizontal
			// offsets that fan outward. missionCompM1 starts a full width to the left,
			// missionCompN a full width to the right, and missionCompS2 straight above. For
			// example, a width of 30 and height 50 on missionCompS1 gives a start of (-10, -50).
			TranslateAnimation2 complMAnim = new TranslateAnimation2(-missionCompM1.getBounds().width(), 0, -missionCompM1.getBounds().height(), 0);
			TranslateAnimation2 complIAnim = new TranslateAnimation2(-missionCompI1.getBounds().width()/2, 0, -missionCompI1.getBounds().height(), 0);
			TranslateAnimation2 complS1Anim = new TranslateAnimation2(-missionCompS1.getBounds().width()/3, 0,-missionCompS1.getBounds().height(), 0);
			TranslateAnimation2 complS2Anim = new TranslateAnimation2(0, 0, -missionCompS2.getBounds().height(), 0);
			TranslateAnimation2 complI2Anim = new TranslateAnimation2(missionCompI2.getBounds().width()/3, 0, -missionCompI2.getBounds().height(), 0);
			TranslateAnimation2 complO1Anim = new TranslateAnimation2(missionCompO1.getBounds().width()/2, 0,-missionCompO1.getBounds().height(), 0);

			TranslateAnimation2 complNAnim = new TranslateAnimation2(missionCompN.getBounds().width(), 0, -missionCompN.getBounds().height(), 0);
			// The second group enters from below with mirrored horizontal offsets. Each
			// translation is built from the bounds of the view it is later applied to, even where
			// the variable name names a different letter; complO2Anim, for example, moves
			// missionCompE2.
			TranslateAnimation2 complO2Anim = new TranslateAnimation2(missionCompE2.getBounds().width(), 0, missionCompE2.getBounds().height(), 0);
			TranslateAnimation2 complN2Anim = new TranslateAnimation2(missionCompT.getBounds().width()/2, 0, missionCompT.getBounds().height(), 0);
			TranslateAnimation2 complM2Anim = new TranslateAnimation2(missionCompE1.getBounds().width()/3, 0, missionCompE1.getBounds().height(), 0);
			TranslateAnimation2 complPAnim = new TranslateAnimation2(0, 0, missionCompL.getBounds().height(), 0);
			TranslateAnimation2 complLAnim = new TranslateAnimation2(0, 0, missionCompP.getBounds().height(), 0);
			TranslateAnimation2 complE1Anim = new TranslateAnimation2(-missionCompM2.getBounds().width()/3, 0, missionCompM2.getBounds().height(), 0);
			TranslateAnimation2 complTAnim = new TranslateAnimation2(-missionCompO2.getBounds().width()/2, 0,missionCompO2.getBounds().height(), 0);
			TranslateAnimation2 complE2Anim = new TranslateAnimation2(-missionCompC.getBounds().width(), 0, missionCompC.getBounds().height(), 0);
			AnimSet animSet = null;
			
			animSet = new AnimSet();
			AlphaFade alphaFade = new AlphaFade(0, 1);
			GLScaleAnimation scaleAnim;
			// The fade from 0 to 1, the slide and the shrink from 1.2 to 1.0 about the centre run
			// together. setDuration(200) on the set times all three.
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompM1.getBounds().width()/2, missionCompM1.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complMAnim);
			animSet.addAnimation(scaleAnim);
			animSet.setDuration(200);
			missionCompM1.startAnimation(animSet);
			// None of these sets holds its end, so the letter's own alpha is raised to 1 for the
			// state it is left in after the animation.
			missionCompM1.setAlpha(1);
			
			animSet = new AnimSet();
			alphaFade = new AlphaFade(0, 1);
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompI1.getBounds().width()/2, missionCompI1.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complIAnim);
			animSet.addAnimation(scaleAnim);
			// In the first group, each letter starts 100 after the previous one, from 0 on
			// missionCompM1 to 600 on missionCompN, so the last one lands at 800.
			animSet.setStartOffset(100);
			animSet.setDuration(200);
			missionCompI1.startAnimation(animSet);
			missionCompI1.setAlpha(1);
			
			animSet = new AnimSet();
			alphaFade = new AlphaFade(0, 1);
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompS1.getBounds().width()/2, missionCompS1.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complS1Anim);
			animSet.addAnimation(scaleAnim);
			animSet.setStartOffset(200);
			animSet.setDuration(200);
			missionCompS1.startAnimation(animSet);
			missionCompS1.setAlpha(1);
			
			animSet = new AnimSet();
			alphaFade = new AlphaFade(0, 1);
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompS2.getBounds().width()/2, missionCompS2.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complS2Anim);
			animSet.addAnimation(scaleAnim);
			animSet.setStartOffset(300);
			animSet.setDuration(200);
			missionCompS2.startAnimation(animSet);
			missionCompS2.setAlpha(1);
			
			animSet = new AnimSet();
			alphaFade = new AlphaFade(0, 1);
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompI2.getBounds().width()/2, missionCompI2.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complI2Anim);
			animSet.addAnimation(scaleAnim);
			animSet.setStartOffset(400);
			animSet.setDuration(200);
			missionCompI2.startAnimation(animSet);
			missionCompI2.setAlpha(1);
			
			animSet = new AnimSet();
			alphaFade = new AlphaFade(0, 1);
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompO1.getBounds().width()/2, missionCompO1.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complO1Anim);
			animSet.addAnimation(scaleAnim);
			animSet.setStartOffset(500);
			animSet.setDuration(200);
			missionCompO1.startAnimation(animSet);
			missionCompO1.setAlpha(1);
			
			animSet = new AnimSet();
			alphaFade = new AlphaFade(0, 1);
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompN.getBounds().width()/2, missionCompN.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complNAnim);
			animSet.addAnimation(scaleAnim);
			animSet.setStartOffset(600);
			animSet.setDuration(200);
			missionCompN.startAnimation(animSet);
			missionCompN.setAlpha(1);
			
			animSet = new AnimSet();
			alphaFade = new AlphaFade(0, 1);
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompE2.getBounds().width()/2, missionCompE2.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complO2Anim);
			animSet.addAnimation(scaleAnim);
			// The second group starts again at 0 on missionCompE2 and runs in step with the first,
			// reaching 600 on missionCompC.
			animSet.setDuration(200);
			missionCompE2.startAnimation(animSet);
			missionCompE2.setAlpha(1);
			
			animSet = new AnimSet();
			alphaFade = new AlphaFade(0, 1);
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompT.getBounds().width()/2, missionCompT.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complN2Anim);
			animSet.addAnimation(scaleAnim);
			animSet.setStartOffset(100);
			animSet.setDuration(200);
			missionCompT.startAnimation(animSet);
			missionCompT.setAlpha(1);
			
			animSet = new AnimSet();
			alphaFade = new AlphaFade(0, 1);
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompE1.getBounds().width()/2, missionCompE1.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complM2Anim);
			animSet.addAnimation(scaleAnim);
			animSet.setStartOffset(200);
			animSet.setDuration(200);
			missionCompE1.startAnimation(animSet);
			missionCompE1.setAlpha(1);
			
			animSet = new AnimSet();
			alphaFade = new AlphaFade(0, 1);
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompL.getBounds().width()/2, missionCompL.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complPAnim);
			animSet.addAnimation(scaleAnim);
			animSet.setStartOffset(300);
			animSet.setDuration(200);
			missionCompL.startAnimation(animSet);
			missionCompL.setAlpha(1);
			
			animSet = new AnimSet();
			alphaFade = new AlphaFade(0, 1);
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompP.getBounds().width()/2, missionCompP.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complLAnim);
			animSet.addAnimation(scaleAnim);
			// missionCompP shares the 300 offset with missionCompL, so both enter together.
			animSet.setStartOffset(300);
			animSet.setDuration(200);
			missionCompP.startAnimation(animSet);
			missionCompP.setAlpha(1);
			
			animSet = new AnimSet();
			alphaFade = new AlphaFade(0, 1);
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompM2.getBounds().width()/2, missionCompM2.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complE1Anim);
			animSet.addAnimation(scaleAnim);
			animSet.setStartOffset(400);
			animSet.setDuration(200);
			missionCompM2.startAnimation(animSet);
			missionCompM2.setAlpha(1);
			
			animSet = new AnimSet();
			alphaFade = new AlphaFade(0, 1);
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompO2.getBounds().width()/2, missionCompO2.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complTAnim);
			animSet.addAnimation(scaleAnim);
			animSet.setStartOffset(500);
			animSet.setDuration(200);
			missionCompO2.startAnimation(animSet);
			missionCompO2.setAlpha(1);
			
			animSet = new AnimSet();
			alphaFade = new AlphaFade(0, 1);
			scaleAnim = new GLScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, missionCompC.getBounds().width()/2, missionCompC.getBounds().height()/2);
			animSet.addAnimation(alphaFade);
			animSet.addAnimation(complE2Anim);
			animSet.addAnimation(scaleAnim);
			animSet.setStartOffset(600);
			animSet.setDuration(200);
			missionCompC.startAnimation(animSet);
			missionCompC.setAlpha(1);
			
			// The banner's own rect gives the centre for its scale.
			Rect bounds = missionCompBanner.getRect();
			AnimSet bunseki = new AnimSet();
			alphaFade = new AlphaFade(0, 1.0f);
			alphaFade.setDuration(100);
			alphaFade.setRepeatCount(1);
			alphaFade.setRepeatMode(Animation.REVERSE);
			bunseki.addAnimation(alphaFade);
			// The banner fades from 0 to 1 and scales from 1.5 to 1.0 over 100, then both reverse
			// once, so the pop takes 200 in total.
			scaleAnim = new GLScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, bounds.width()/2, bounds.height()/2);
			scaleAnim.setDuration(100);
			scaleAnim.setRepeatCount(1);
			scaleAnim.setRepeatMode(Animation.REVERSE);
			bunseki.addAnimation(scaleAnim);
			bunseki.setHoldAtEnd(true);
			missionCompBanner.startAnimation(bunseki);
			missionCompBanner.setAlpha(1);
			// The 800 offset lines the banner up with the moment the last letters finish (600 +
			// 200).
			bunseki.setStartOffset(800);
			
			// The white overlay rises to 0.2 and back over 100 each way, also offset to 800.
			AlphaFade superMask = new AlphaFade(0, 0.2f);
			superMask.setDuration(100);
			superMask.setRepeatCount(1);
			superMask.setRepeatMode(Animation.REVERSE);
			superMask.setHoldAtEnd(true);
			flash.startAnimation(superMask);
			flash.setLayerId(0);
			// The flash view is added last, after the letters and the banner, and only in this
			// step.
			addView(flash);
			superMask.setStartOffset(800);
				
			// The fade-out is scheduled 1000 after this step starts, which is when the 800-offset
			// banner and flash pops end.
			scheduleStep(1000);
		} else if (step == 2) {
			
			//時間でフェードアウト
			GLAnimation animSetNext;
			AlphaFade alphaFade;
			TranslateAnimation2 transAnim;
			// One fade from 1 to 0 over 1500, held at the end, is added to every letter's set in
			// this step.
			alphaFade = new AlphaFade(1, 0f);
			alphaFade.setDuration(1500);
			alphaFade.setHoldAtEnd(true);

			animSetNext = new AnimSet();
			// Each letter slides back out along the horizontal offset it entered with.
			// missionCompM1 goes a full width left, and in the second group missionCompC goes a
			// full width left and missionCompE2 a full width right.
			transAnim = new TranslateAnimation2(0, -missionCompM1.getBounds().width(), 0, 0);
			transAnim.setDuration(1500);
			((AnimSet)animSetNext).addAnimation(alphaFade);
			((AnimSet)animSetNext).addAnimation(transAnim);
			missionCompM1.startAnimation(animSetNext);

			animSetNext = new AnimSet();
			transAnim = new TranslateAnimation2(0, -missionCompI1.getBounds().width()/2, 0, 0);
			transAnim.setDuration(1500);
			((AnimSet)animSetNext).addAnimation(alphaFade);
			((AnimSet)animSetNext).addAnimation(transAnim);
			missionCompI1.startAnimation(animSetNext);

			animSetNext = new AnimSet();
			transAnim = new TranslateAnimation2(0, -missionCompS1.getBounds().width()/3, 0, 0);
			transAnim.setDuration(1500);
			((AnimSet)animSetNext).addAnimation(alphaFade);
			((AnimSet)animSetNext).addAnimation(transAnim);
			missionCompS1.startAnimation(animSetNext);

			// missionCompS2 entered with no horizontal offset, so it only fades.
			animSetNext = new AnimSet();
			((AnimSet)animSetNext).addAnimation(alphaFade);
			missionCompS2.startAnimation(animSetNext);

			animSetNext = new AnimSet();
			transAnim = new TranslateAnimation2(0, missionCompI2.getBounds().width()/3, 0, 0);
			transAnim.setDuration(1500);
			((AnimSet)animSetNext).addAnimation(alphaFade);
			((AnimSet)animSetNext).addAnimation(transAnim);
			missionCompI2.startAnimation(animSetNext);

			animSetNext = new AnimSet();
			transAnim = new TranslateAnimation2(0, missionCompO1.getBounds().width()/2, 0, 0);
			transAnim.setDuration(1500);
			((AnimSet)animSetNext).addAnimation(alphaFade);
			((AnimSet)animSetNext).addAnimation(transAnim);
			missionCompO1.startAnimation(animSetNext);

			animSetNext = new AnimSet();
			transAnim = new TranslateAnimation2(0, missionCompN.getBounds().width(), 0, 0);
			transAnim.setDuration(1500);
			((AnimSet)animSetNext).addAnimation(alphaFade);
			((AnimSet)animSetNext).addAnimation(transAnim);
			missionCompN.startAnimation(animSetNext);

			animSetNext = new AnimSet();
			transAnim = new TranslateAnimation2(0, -missionCompC.getBounds().width(), 0, 0);
			transAnim.setDuration(1500);
			((AnimSet)animSetNext).addAnimation(alphaFade);
			((AnimSet)animSetNext).addAnimation(transAnim);
			missionCompC.startAnimation(animSetNext);

			animSetNext = new AnimSet();
			transAnim = new TranslateAnimation2(0, -missionCompO2.getBounds().width()/2, 0, 0);
			transAnim.setDuration(1500);
			((AnimSet)animSetNext).addAnimation(alphaFade);
			((AnimSet)animSetNext).addAnimation(transAnim);
			missionCompO2.startAnimation(animSetNext);

			animSetNext = new AnimSet();
			transAnim = new TranslateAnimation2(0, -missionCompM2.getBounds().width()/3, 0, 0);
			transAnim.setDuration(1500);
			((AnimSet)animSetNext).addAnimation(alphaFade);
			((AnimSet)animSetNext).addAnimation(transAnim);
			missionCompM2.startAnimation(animSetNext);

			// missionCompP and missionCompL also entered with no horizontal offset and only fade.
			// The background and banner are not animated in this step.
			animSetNext = new AnimSet();
			((AnimSet)animSetNext).addAnimation(alphaFade);
			missionCompP.startAnimation(animSetNext);

			animSetNext = new AnimSet();
			((AnimSet)animSetNext).addAnimation(alphaFade);
			missionCompL.startAnimation(animSetNext);
			
			animSetNext = new AnimSet();
			transAnim = new TranslateAnimation2(0, missionCompE1.getBounds().width()/3, 0, 0);
			transAnim.setDuration(1500);
			((AnimSet)animSetNext).addAnimation(alphaFade);
			((AnimSet)animSetNext).addAnimation(transAnim);
			missionCompE1.startAnimation(animSetNext);
			
			animSetNext = new AnimSet();
			transAnim = new TranslateAnimation2(0, missionCompT.getBounds().width()/2, 0, 0);
			transAnim.setDuration(1500);
			((AnimSet)animSetNext).addAnimation(alphaFade);
			((AnimSet)animSetNext).addAnimation(transAnim);
			missionCompT.startAnimation(animSetNext);

			animSetNext = new AnimSet();
			// Dividing by 1 gives the full width, matching the full-width entry of missionCompE2.
			transAnim = new TranslateAnimation2(0, missionCompE2.getBounds().width()/1, 0, 0);
			transAnim.setDuration(1500);
			((AnimSet)animSetNext).addAnimation(alphaFade);
			((AnimSet)animSetNext).addAnimation(transAnim);
			missionCompE2.startAnimation(animSetNext);
			
			// The final step is scheduled 1500 later, when the fade-outs end.
			scheduleStep(1500);
		} else if (step == 3) {
			// Step 3 notifies the listener first and then detaches the layer from its container.
			notifyListener();
			GlUtils.detachFromContainer(this);
		}
		step++;
	}

	@Override
	public void release() {
		// Views are removed from the layer before they are released. Each field is then nulled, so
		// a second release call skips them.
		removeAllViews();  
		if (background != null) {
			background.release();
			background = null;
		}
		if (flash != null) {
			flash.release();
			flash = null;
		}
		if (missionCompM1 != null) {
			missionCompM1.release();
			missionCompM1 = null;
		}
		if (missionCompI1 != null) {
			missionCompI1.release();
			missionCompI1 = null;
		}
		if (missionCompS1 != null) {
			missionCompS1.release();
			missionCompS1 = null;
		}
		if (missionCompS2 != null) {
			missionCompS2.release();
			missionCompS2 = null;
		}
		if (missionCompI2 != null) {
			missionCompI2.release();
			missionCompI2 = null;
		}
		if (missionCompO1 != null) {
			missionCompO1.release();
			missionCompO1 = null;
		}
		if (missionCompN != null) {
			missionCompN.release();
			missionCompN = null;
		}
		if (missionCompC != null) {
			missionCompC.release();
			missionCompC = null;
		}
		if (missionCompO2 != null) {
			missionCompO2.release();
			missionCompO2 = null;
		}
		if (missionCompM2 != null) {
			missionCompM2.release();
			missionCompM2 = null;
		}
		if (missionCompP != null) {
			missionCompP.release();
			missionCompP = null;
		}
		if (missionCompL != null) {
			missionCompL.release();
			missionCompL = null;
		}
		if (missionCompE1 != null) {
			missionCompE1.release();
			missionCompE1 = null;
		}
		if (missionCompT != null) {
			missionCompT.release();
			missionCompT = null;
		}
		if (missionCompE2 != null) {
			missionCompE2.release();
			missionCompE2 = null;
		}
		if (missionCompBanner != null) {
			missionCompBanner.release();
			missionCompBanner = null;
		}
		super.release();
	}
}
