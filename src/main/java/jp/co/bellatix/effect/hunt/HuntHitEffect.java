/*
 * Plays a short hit burst from two copies of one image, kept centred on the camera while it runs.
 * play() starts the opening scale and fade and arms a 500 ms deadline; each frame advanceAnimation
 * checks that deadline and runs stages 1, 2 and 3 in turn, each starting new animations on both
 * copies and setting the next deadline. After stage 3 the effect puts itself back on layer 8,
 * which advanceAnimation treats as idle, about 500 + 200 + 200 + 1000 = 1900 ms after play().
 */
package jp.co.bellatix.effect.hunt;

import android.content.Context;
import android.graphics.PointF;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.log.GlUtils;

public class HuntHitEffect extends GLSprite {
	/**
	 * Stage counter advanced by advanceAnimation; play() resets it to 0, and any value past 3
	 * sends the effect back to layer 8.
	 */
	private int stage = 0;
	/**
	 * Wall-clock deadline from System.currentTimeMillis for starting the next stage; the frame
	 * time passed to advanceAnimation is not used for it.
	 */
	private long stageEndTime = 0;

	public HuntHitEffect(Context ctx) {
		LayoutBuilder lb = new LayoutBuilder("i_effect.csv");
		addView(lb.createGLImageView("hunt_hit"), "hunt_hit1");
		addView(lb.createGLImageView("hunt_hit"), "hunt_hit2");
		lb.release();
		// Starts on layer 8 so advanceAnimation does nothing until play() is called.
		setLayerId(8);


	}
	
	@Override
	protected void advanceAnimation(long currentTime) {
		super.advanceAnimation(currentTime);
		
		if ( getLayerId() == 8 ) return;

		PointF cameraPos = GLRenderer.getCameraPosition();
		setPositionXY(cameraPos.x, cameraPos.y);

		long now = System.currentTimeMillis();
		// Checked once per frame, so a stage starts on the first frame at or after the deadline,
		// not exactly on it.
		if ( stageEndTime <= now ) {
			stage++;
			if ( stage == 1 )			playStage1();
			else if ( stage == 2 )	playStage2();
			else if ( stage == 3 )	playStage3();
			else {
				setLayerId(8);
			}
		}

	}
	@Override
	public void release() {
		GlUtils.logVerbose("GLEffectHuntHit");
		super.release();
	}


	public void play() {
		stage = 0;

		long now = System.currentTimeMillis();
		GLSprite mainSpt = (GLSprite)getView("hunt_hit1");
		// hunt_hit1 shrinks from twice its size to normal over 200 ms, pivoting on its own centre.
		GLScaleAnimation scale = new GLScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f,
				mainSpt.getBounds().width()/2, mainSpt.getBounds().height()/2);
		scale.setDuration(200);
		scale.setHoldAtEnd(true);
		mainSpt.startAnimationAt(scale, now);

		AlphaFade fade = new AlphaFade(0.0f, 1.0f);
		fade.setDuration(200);
		fade.setHoldAtEnd(true);
		mainSpt= (GLSprite)getView("hunt_hit2");
		mainSpt.startAnimationAt(fade, now);

		setLayerId(0);
		// The first stage waits 500 ms, leaving 300 ms after the 200 ms opening animations end.
		stageEndTime = now + 500;
	}

	private void playStage1() {
		long now = System.currentTimeMillis();
		GLSprite mainSpt = (GLSprite)getView("hunt_hit1");
		GLSprite mainSpt_b = (GLSprite)getView("hunt_hit2");
		
		// Both copies flip horizontally, x scale 1 to -1, while halving in height about their
		// centres.
		GLScaleAnimation scale = new GLScaleAnimation(1.0f, -1.0f, 1.0f, 0.5f,
				mainSpt.getBounds().width()/2, mainSpt.getBounds().height()/2);
		GLScaleAnimation div_scale = new GLScaleAnimation(1.0f, -1.0f, 1.0f, 0.5f,
				mainSpt_b.getBounds().width()/2, mainSpt_b.getBounds().height()/2);
		
		scale.setDuration(200);
		scale.setHoldAtEnd(true);
		div_scale.setDuration(200);
		div_scale.setHoldAtEnd(true);
		mainSpt.startAnimationAt(scale, now);
		mainSpt_b.startAnimationAt(div_scale, now);
		stageEndTime = now + 200;
	}

	private void playStage2(){
		long now = System.currentTimeMillis();
		GLSprite mainSpt = (GLSprite)getView("hunt_hit1");
		GLSprite mainSpt_b = (GLSprite)getView("hunt_hit2");
		
		AnimSet animSet = new AnimSet();
		AnimSet div_animSet = new AnimSet();

		// Undoes stage 1: x scale goes from -1 back to 1 and height from 0.5 back to 1, while
		// alpha drops to 0.8.
		GLScaleAnimation scale = new GLScaleAnimation(-1.0f, 1.0f, 0.5f, 1.0f,
				mainSpt.getBounds().width()/2, mainSpt.getBounds().height()/2);
		GLScaleAnimation div_scale = new GLScaleAnimation(-1.0f, 1.0f, 0.5f, 1.0f,
				mainSpt_b.getBounds().width()/2, mainSpt_b.getBounds().height()/2);
		AlphaFade fade_1 = new AlphaFade(1.0f, 0.8f);
		AlphaFade fade_2 = new AlphaFade(1.0f, 0.8f);

		scale.setDuration(200);
		scale.setHoldAtEnd(true);
		animSet.addAnimation(scale);
		fade_1.setDuration(200);
		fade_1.setHoldAtEnd(true);
		animSet.addAnimation(fade_1);
		
		div_scale.setDuration(200);
		div_scale.setHoldAtEnd(true);
		div_animSet.addAnimation(div_scale);
		fade_2.setDuration(200);
		fade_2.setHoldAtEnd(true);
		div_animSet.addAnimation(fade_2);
		mainSpt.startAnimationAt(animSet, now);
		mainSpt_b.startAnimationAt(div_animSet, now);
		stageEndTime = now + 200;
	}

	private void playStage3() {
		long now = System.currentTimeMillis();
		GLSprite mainSpt = (GLSprite)getView("hunt_hit1");
		GLSprite mainSpt_b = (GLSprite)getView("hunt_hit2");

		AnimSet animSet = new AnimSet();
		AnimSet div_animSet = new AnimSet();
		AlphaFade fade = new AlphaFade(0.8f, 0.0f);
		AlphaFade div_fade = new AlphaFade(0.8f, 0.0f);
		// The copies slide apart by twice their width, hunt_hit1 to the left and hunt_hit2 to the
		// right, while fading from 0.8 to 0.
		TranslateAnimation2 trs = new TranslateAnimation2(0.0f, -mainSpt.getBounds().width()*2, 0.0f, 0.0f);
		TranslateAnimation2 div_trs = new TranslateAnimation2(0.0f, mainSpt_b.getBounds().width()*2, 0.0f, 0.0f);

		fade.setDuration(200);
		fade.setHoldAtEnd(true);
		animSet.addAnimation(fade);
		trs.setDuration(200);
		trs.setHoldAtEnd(true);
		animSet.addAnimation(trs);

		div_fade.setDuration(200);
		div_fade.setHoldAtEnd(true);
		div_animSet.addAnimation(div_fade);
		div_trs.setDuration(200);
		div_trs.setHoldAtEnd(true);
		div_animSet.addAnimation(div_trs);

		mainSpt.startAnimationAt(animSet, now);
		mainSpt_b.startAnimationAt(div_animSet, now);

		// Allows 1000 ms, so both copies sit fully faded for 800 ms before the next frame past the
		// deadline returns the effect to layer 8.
		stageEndTime = now + 1000;
	}
}
