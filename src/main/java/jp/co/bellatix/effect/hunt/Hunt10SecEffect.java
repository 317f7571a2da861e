/*
 * Shows a short on-screen burst made of two copies of one image plus a nested image: they shrink
 * in from five times their size, slide apart, fade, and then hide. The constructor builds the view
 * tree from i_effect.csv and parks the sprite at layer 8, which advanceAnimation treats as hidden.
 * play() switches to layer 0, starts three animation chains and stamps a wall-clock expiry 1400 ms
 * ahead. After that, each advanceAnimation call pins the sprite to the camera position and puts it
 * back on layer 8 once the clock reaches that expiry.
 */
package jp.co.bellatix.effect.hunt;

import android.content.Context;
import android.graphics.PointF;
import android.view.animation.AccelerateInterpolator;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLAnimationChain;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class Hunt10SecEffect extends GLSprite {
	
	
	/**
	 * Deadline in milliseconds, written only by play(). It is compared only while the layer is not
	 * 8, so its initial 0 does not hide anything.
	 */
	private long expireTime = 0;
	
	
	public Hunt10SecEffect(Context context)
	{
		LayoutBuilder layout = new LayoutBuilder("i_effect.csv");
		
		// Set up the views (bottom up)
		addView(layout.createGLImageView("hunt_10sec"), "hunt_10sec2");
		// Both children use the same image. play() animates hunt_10sec1 as the back copy and
		// hunt_10sec2 as the front copy.
		addView(layout.createGLImageView("hunt_10sec"), "hunt_10sec1");
		
		GLView view = layout.createGLImageView("hunt_10sec_2");
		// The nested image is attached under hunt_10sec2 rather than directly to this sprite.
		getView("hunt_10sec2").addView(view, "hunt_10sec3");
		
		layout.release();

		// Disable update
		setLayerId(8);		
	}
	
	@Override
	protected void advanceAnimation(long actualElapsedTime)
	{
		super.advanceAnimation(actualElapsedTime);
	    // super.advanceAnimation runs before this check, so it still runs at layer 8; only camera
	    // tracking and the expiry test are skipped.
	    if (8 == getLayerId()) {
	        // Hidden, nothing to update
	        return;
	    }
		PointF posCam = GLRenderer.getCameraPosition();
		// Moving to the camera position every frame keeps the effect with the camera as it moves.
		setPositionXY(posCam.x, posCam.y);		
		
		//update and hide effect
		long expTime = expireTime;
		long nowTime = System.currentTimeMillis();
		// Example: play() at 10000 ms sets the expiry to 11400. A frame at 11400 or later sets
		// layer 8, and every later frame returns early.
		if(expTime <= nowTime) {
			setLayerId(8);
		}		
	}
	
	
	@Override
	public void release() {
		GlUtils.logVerbose("GLEffectPlus10Sec");
		super.release();
	}
	
	
	/**
	 * Each call builds fresh chains and restarts the expiry from the current time.
	 */
	public void play() {
		setLayerId(0);

		final GLSprite plus10secBack = (GLSprite) getView("hunt_10sec1");
		final GLSprite plus10secFront = (GLSprite) getView("hunt_10sec2");
		final GLSprite plus10secDigit = (GLSprite) getView("hunt_10sec3");		
		
		GLAnimationChain animSecBack = new GLAnimationChain(plus10secBack);
		GLAnimationChain animSecFront = new GLAnimationChain(plus10secFront);
		GLAnimationChain animSecDigit = new GLAnimationChain(plus10secDigit);

		// Back
		GLScaleAnimation scaleAnimback = new GLScaleAnimation(
				5.0f, 1.0f,
				5.0f, 1.0f,
				plus10secBack.getBounds().width() / 2,
				plus10secBack.getBounds().height() / 2);
		// Shrinks from 5x to 1x about the image centre in 100 ms, speeding up, so the image lands
		// at its normal size.
		scaleAnimback.setDuration(100);
		scaleAnimback.setInterpolator(new AccelerateInterpolator());
		animSecBack.add(scaleAnimback, 0);
		
		// Front
		GLScaleAnimation scaleAnimfront = new GLScaleAnimation(
				5.0f, 1.0f,
				5.0f, 1.0f,
				plus10secFront.getBounds().width() / 2,
				plus10secFront.getBounds().height() / 2);
		scaleAnimfront.setDuration(100);
		scaleAnimfront.setInterpolator(new AccelerateInterpolator());
		animSecFront.add(scaleAnimfront, 0);
		
		// Digit
		AlphaFade fadeDigit0 = new AlphaFade(0.0f, 0.0f);
		fadeDigit0.setDuration(100);
		fadeDigit0.setHoldAtEnd(true);
		AlphaFade fadeDigit200 = new AlphaFade(0.5f, 0.5f);
		fadeDigit200.setDuration(100);
		fadeDigit200.setHoldAtEnd(true);
		AlphaFade fadeDigit300 = new AlphaFade(0.5f, 0.0f);
		fadeDigit300.setDuration(400);
		fadeDigit300.setHoldAtEnd(true);
		AlphaFade fadeDigit400 = new AlphaFade(0.0f, 0.0f);
		fadeDigit400.setDuration(1000);
		fadeDigit400.setHoldAtEnd(true);
	
		// The digit chain holds alpha 0 for 100 ms, holds 0.5 for 100 ms, fades from 0.5 to 0 over
		// 400 ms, then holds 0 for 1000 ms, giving 1600 ms of chain time.
		animSecDigit.add(fadeDigit0, 0);
		animSecDigit.add(fadeDigit200, 0);
		animSecDigit.add(fadeDigit300, 0);
		animSecDigit.add(fadeDigit400, 0);
		
		AnimSet animSetSecBack = new AnimSet();
		AnimSet animSetSecFront = new AnimSet();

		// The copies slide in opposite directions by 30% of their width: width 200 gives -60 for
		// the back copy and +60 for the front copy.
		TranslateAnimation2 backTranslate = new TranslateAnimation2(
				0, (float) -(plus10secBack.getBounds().width()*0.3), 0, 0);
		TranslateAnimation2 frontTranslate = new TranslateAnimation2(
				0, (float) (plus10secFront.getBounds().width()*0.3), 0, 0);
		AlphaFade fadeSecBack = new AlphaFade(1.0f, 0.0f);
		AlphaFade fadeSecFront = new AlphaFade(1.0f, 0.0f);
		AlphaFade fadeSecBack600 = new AlphaFade(0.0f, 0.0f);
		fadeSecBack600.setDuration(1000);
		fadeSecBack600.setHoldAtEnd(true);
		AlphaFade fadeSecFront600 = new AlphaFade(0.0f, 0.0f);
		fadeSecFront600.setDuration(1000);
		fadeSecFront600.setHoldAtEnd(true);

		// Back
		backTranslate.setDuration(400);
		backTranslate.setInterpolator(new AccelerateInterpolator());
		animSetSecBack.addAnimation(backTranslate);
		
		// Front
		frontTranslate.setDuration(400);
		frontTranslate.setInterpolator(new AccelerateInterpolator());
		animSetSecFront.addAnimation(frontTranslate);

		// Back
		fadeSecBack.setDuration(400);
		fadeSecBack.setInterpolator(new AccelerateInterpolator());
		// The slide and the 1-to-0 fade share one AnimSet, so the chain gets them as a single
		// step.
		animSetSecBack.addAnimation(fadeSecBack);
		
		// Front
		fadeSecFront.setDuration(400);
		fadeSecFront.setInterpolator(new AccelerateInterpolator());
		animSetSecFront.addAnimation(fadeSecFront);
		
		// To animator (Back)
		animSecBack.add(animSetSecBack, 200);
		
		// To animator (Front)
		animSecFront.add(animSetSecFront, 200);
		
		// Add animator
		animSecBack.add(fadeSecBack600, 0);
		// These last 1000 ms steps hold alpha 0 at the end, keeping both copies invisible after
		// they fade.
		animSecFront.add(fadeSecFront600, 0);
		
		// Start animation
		animSecBack.setRepeatCount(0);
		animSecBack.start();
		animSecFront.setRepeatCount(0);
		animSecFront.start();
		animSecDigit.setRepeatCount(0);
		animSecDigit.start();	
		
		// Expire after 1400 ms
		expireTime = System.currentTimeMillis() + 1400;		
	}	
	
}
