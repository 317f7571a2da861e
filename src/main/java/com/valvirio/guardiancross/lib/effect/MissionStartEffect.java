/*
 * Plays a four-step mission-start sequence over a frame: a black backdrop dims in, two images pop
 * in and flash, then everything fades out and the listener is notified. The constructor builds
 * every view hidden or transparent. play runs one step per call, chosen by stepCount, which it
 * increments at its end. Each step except the last calls scheduleStep with a value that matches
 * that step's animation time (600, 600, 1000). restart calls scheduleStep(1) and zeroes stepCount,
 * so the sequence begins again from the dimming step.
 */
package com.valvirio.guardiancross.lib.effect;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class MissionStartEffect extends TimedEffectLayer {

	private int stepCount;
	private GLView background;
	private GLView startEffect1;
	private GLView startEffect2;
	
	public MissionStartEffect(Rect frame, String attribute, OnCompleteListener listener) throws Exception {
		super(frame, attribute, listener);

		// 背景
		try {
			// The backdrop is a solid black bitmap sized to the whole frame. If building it fails,
			// the exception is only printed and construction continues.
			background = new GLView(GlUtils.createSolidBitmap(Color.BLACK));
			background.setBoundsFromRect(frame);
			background.setLayerId(View.GONE);
			addView(background);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
		// スタートエフェクト
		LayoutBuilder builder = new LayoutBuilder("i_effect.csv");
		{
			startEffect1 = builder.createGLImageView("mission_start1");
			startEffect2 = builder.createGLImageView("mission_start2");

			// Both images start fully transparent, so nothing shows before step 1 sets them
			// opaque.
			startEffect1.setAlpha(0.0f);
			startEffect2.setAlpha(0.0f);

			addView(startEffect1);
			addView(startEffect2);
		}
		builder.release();
	}
	
	public void restart() {
		scheduleStep(1);
		stepCount = 0;
	}
	
	@Override
	public void release() {
		// Views are detached before they are released. Each field is then nulled, so a second call
		// skips it.
		removeAllViews();

		if(background != null) {
			background.release();
			background = null;
		}
		
		if(startEffect1 != null) {
			startEffect1.release();
			startEffect1 = null;
		}
		
		if(startEffect2 != null) {
			startEffect2.release();
			startEffect2 = null;
		}

		super.release();
	}
	
	@Override
	protected void play() {
		
		GlUtils.logDebug("iCount = " + stepCount);
		
		if(stepCount == 0) {
			// 黒背景フェードイン
			AlphaFade fade = new AlphaFade(0.0f, 0.6f);
			fade.setDuration(600);
			fade.setHoldAtEnd(true);
			background.startAnimation(fade);
			background.setLayerId(View.VISIBLE);

			scheduleStep(600);
		}
		else if(stepCount == 1) {
			startEffect1.setAlpha(1.0f);
			startEffect2.setAlpha(1.0f);
			
			// スタートエフェクト（後）フェードイン・拡大
			AnimSet animSet = new AnimSet();
			{
				AlphaFade fadeIn = new AlphaFade(0.0f, 1.0f);
				fadeIn.setDuration(200);
				fadeIn.setInterpolator(new AccelerateInterpolator());
				
				// The pivot is the image centre, so the image grows outward from its middle, from
				// 10% to full size in 200 ms. For example, bounds of 200x80 give a pivot of (100,
				// 40).
				GLScaleAnimation scale = 
					new GLScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, 
							startEffect1.getBounds().width() / 2, 
							startEffect1.getBounds().height() / 2);
				scale.setDuration(200);
				scale.setInterpolator(new AccelerateInterpolator());

				animSet.addAnimation(fadeIn);
				animSet.addAnimation(scale);

				startEffect1.startAnimation(animSet);
			}
			
			// スタートエフェクト（前）のフラッシュ
			AlphaFade flashMove = new AlphaFade(0.0f, 1.0f);
			flashMove.setDuration(100);
			flashMove.setStartOffset(200);
			flashMove.setRepeatCount(-1.0f);
			flashMove.setRepeatMode(Animation.REVERSE);
			startEffect2.startAnimation(flashMove);

			scheduleStep(600);
		}
		else if(stepCount == 2) {
			// 終了準備
			startEffect2.setLayerId(View.INVISIBLE);
			
			// スタートエフェクト（後）フェードアウト
			AnimSet animSet = new AnimSet();
			{
				AlphaFade fadeOut = new AlphaFade(1.0f, 0.0f);
				GLScaleAnimation scale =
					new GLScaleAnimation(1.0f, 3.5f, 1.0f, 3.5f,
							startEffect1.getBounds().width() / 2,
							startEffect1.getBounds().height() / 2);
				scale.setDuration(800);
				scale.setInterpolator(new AccelerateDecelerateInterpolator());
				scale.setHoldAtEnd(true);
				
				fadeOut.setDuration(800);
				fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
				fadeOut.setHoldAtEnd(true);
				
				animSet.addAnimation(fadeOut);
				animSet.addAnimation(scale);
				
				startEffect1.startAnimation(animSet);
			}

			// 黒背景フェードアウト
			AlphaFade fade = new AlphaFade(0.6f, 0.0f);
			fade.setDuration(600);
			fade.setHoldAtEnd(true);
			background.startAnimation(fade);

			// The 1000 ms value leaves room for the 800 ms scale-out before step 3.
			scheduleStep(1000);
		}
		else if(stepCount == 3) {
			// 終了
			notifyListener();
			GlUtils.disposeSafely(this);
		}

		stepCount++;
	}
}
