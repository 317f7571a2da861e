/*
 * Builds a rock burst from three sprite batches under one root view centred in the frame: ten
 * chips and ten debris pieces scattered at random near the middle, and four overlapping glow
 * sprites. The constructor only lays out sprite rectangles; play() gives each sprite its own
 * animation set, flinging chips and debris out along random angles, then pulling them sideways and
 * down, while the glows drift, grow threefold and fade. Durations are multiplied by the scale
 * passed in, and release() frees each batch and the root.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLShaderHolder;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.SpriteBatch;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.log.GlUtils;

public class RockEffect extends EffectBase {

	private GLView root;
	private SpriteBatch chips;
	private SpriteBatch debris;
	private SpriteBatch glow;
	private int randomNo;
	/**
	 * Multiplier applied to every duration and start offset in play().
	 */
	private float timeScale;

	public RockEffect(Context context, Rect frame,float scale, GLShaderHolder shh) {
		super(context, frame);
		if (frame == null) return;
		setBoundsFromRect(frame);
		timeScale 	= scale;
		Rect rc = new Rect(0, 0, 0, 0);
		
		root = new GLView(frame);
		root.setPositionXY(frame.width() / 2,frame.height() / 2);
		addView(root);
		
		// #Chip
		chips = new SpriteBatch("btl_eff3_6_1.png", 10, new Size(), shh);
		root.addView(chips);
		try {
			// A frame narrower than 14 or shorter than 10 pixels makes a modulo divisor zero; the
			// ArithmeticException is caught below and logged, leaving the batch with the sprites
			// added so far.
			int randw = frame.width() / 14;
			int randh = frame.height() / 10;
			int bw = frame.width() / 12;
			int bh = frame.height() / 10;
			for (int i = 0; i < 10; i++) { //10
				randomNo = Math.abs(AndroidUtil.randomInt());
				// Each side lies between one and two base units. Example for a 600 by 400 frame
				// and randomNo 1000: bw 50, bh 40, randw 42, randh 40 give w 50, h 40, left -60 +
				// 34 + 275 = 249, top 0 + 180 = 180.
				int w = bw + (randomNo % bw);
				int h = bh + (randomNo % bh);
				rc.left = -(frame.width() / 10) + ((randomNo % randw)
						+ (frame.width() - w) / 2);
				rc.top = (randomNo % randh) + (frame.height() - h) / 2;
				rc.right = rc.left + w;
				rc.bottom = rc.top + h;
				GLView obj = new GLView("btl_eff3_6_1.png");
				obj.setBoundsFromRect(rc);
				chips.addSprite(rc, -1);
			}
		} catch (Exception e) {
			GlUtils.logException("RockView3", e);
		}
		// #Debris
		debris = new SpriteBatch("btl_eff3_4_1.png", 10, new Size(), shh);
		root.addView(debris);
		try {
			// Same sizes as the chips but half the random spread, so debris starts in a tighter
			// cluster.
			int randw = frame.width() / 28;
			int randh = frame.height() / 20;
			int bw = frame.width() / 12;
			int bh = frame.height() / 10;
			for (int i = 0; i < 10; i++) { //10
				randomNo = Math.abs(AndroidUtil.randomInt());
				int w = bw + (randomNo % bw);
				int h = bh + (randomNo % bh);
				rc.left = -(frame.width() / 10) + ((randomNo % randw)
						+ (frame.width() - w) / 2);
				rc.top = (randomNo % randh) + (frame.height() - h) / 2;
				rc.right = rc.left + w;
				rc.bottom = rc.top + h;
				debris.addSprite(rc, -1);
			}
		} catch (Exception e) {
			GlUtils.logException("RockView3", e);
		}
		// #Light
		glow = new SpriteBatch("btl_eff3_5_1.png", 4, new Size(), shh);
		root.addView(glow);
		try {
			// Both sides come from the frame width, so each glow is square; all four get the same
			// rectangle and differ only by their animation. For 600 by 400: side 333, left -33,
			// top -133.
			int w = (int)(frame.width() / 1.8f);
			int h = (int)(frame.width() / 1.8f);
			int randw = frame.width() / 3;
			for ( int i = 0; i < 4; i++ ) {
				rc.left = (int)(-w / 2.0f + (frame.width() - w) / 2);
				rc.top = (int)(-h / 2.0f + (frame.height() - h) / 2);
				rc.right = rc.left + w;
				rc.bottom = rc.top + h;
				glow.addSprite(rc, -1);
			}
		} catch (Exception e) {
			GlUtils.logException("RockView3", e);
		}
		
	}

	@Override
	public void release(){
		if(glow != null) {
			glow.release();
			glow = null;
		}
		if(chips != null) {
			chips.release();
			chips = null;
		}
		if(debris != null) {
			debris.release();
			debris = null;
		}
		if(root != null) {
			root.release();
			root = null;
		}
	}
	
	@Override
	public void play()
	{		
		Rect frame = getBounds();
		
		int randw = frame.width() / 5;
		int randh = frame.height() / 7;
		
		// To a ray.
		float wayh = frame.width() / 7.0f * 5.0f; 
		float wayv = (frame.height() / 2.0f);
		Interpolator		ic1 = new DecelerateInterpolator();
		Interpolator		ic2 = new AccelerateInterpolator();
		
		long time1 = (long)(700 * timeScale);
		long time2 = (long)(1000 * timeScale);
		
		// Fade, shared by chips and debris.
		AlphaFade anim0 = new AlphaFade(1.0f, 0.0f);
		// Waits 300, then fades over 500, both times timeScale; this one instance goes into every
		// chip and debris set, as does anim3 below.
		anim0.setDuration((long)(500 * timeScale));
		anim0.setStartOffset ( (long)(300 * timeScale) );
		anim0.setInterpolator ( ic1 );
		anim0.setHoldAtEnd( true );
		
		// #1. Rot
		GLRotateAnimation anim3 = new GLRotateAnimation(
				360.0f, 0.0f, 
				1, 0.5f, 
				1, 0.5f);
		anim3.setDuration(time1);
		anim3.setInterpolator ( ic1 );
		
		// Chips
		if ( chips != null )
		{
			float wayMaxW = frame.width() / 4.0f * 5.0f;
			float wayMaxH = frame.height() / 4.0f * 3.0f;
			
			for ( int i = 0; i < chips.getSpriteCount(); i++ ) {
				// #Rand.
				int randomNo = Math.abs(AndroidUtil.randomInt());
				
				// Scatter type.
				int r = 120 / ((randomNo % 6) + 5) * i + 190;
				// The angle step is an integer quotient 120 / (5..10), so 24, 20, 17, 15, 13 or 12
				// degrees, drawn anew per sprite, and anything past 360 becomes 350. Example:
				// randomNo % 6 = 1 gives step 20, so i = 3 heads at 250 degrees, with cos about
				// -0.34 and sin about -0.94.
				if ( r > 360 ) r = 350;
				float aa = (float)(r * Math.PI / 180);
				float dx = (float)((wayMaxW + (randomNo % randw)) * Math.cos(aa));
				// For non-negative random values the angle stays between 190 and 358 degrees,
				// where sine is negative, so dy is always negative while dx changes sign around
				// 270.
				float dy = (float)((wayMaxH + (randomNo % randh)) * Math.sin(aa));
				TranslateAnimation2 anim2 = new TranslateAnimation2(0.0f, dx, 0.0f, dy);
				anim2.setDuration(time1);
				anim2.setInterpolator ( ic1 );
				
				// To a ray.
				float wayx = 0;
				// The sideways pull always runs opposite to dx.
				if (dx > 0) {
					wayx = -wayh;
				} else {
					wayx = wayh;
				}
				TranslateAnimation2 anim41 = new TranslateAnimation2(0.0f, wayx, 0.0f, 0.0f);
				anim41.setDuration(time1);
				anim41.setInterpolator ( ic1 );
				
				// To a ray #2.
				TranslateAnimation2 anim5 = new TranslateAnimation2(0.0f, 0.0f, 0.0f, wayv);
				anim5.setDuration(time1);
				anim5.setInterpolator ( ic2 );
				
				// The set holds the shared fade and rotation plus this sprite's three moves; only
				// the drop accelerates, the rest decelerate.
				AnimSet set = new AnimSet();
				set.addAnimation ( anim0 );
				set.addAnimation ( anim2 );
				set.addAnimation ( anim41 );
				set.addAnimation (  anim5 );
				set.addAnimation ( anim3 );
				set.setHoldAtEnd( true );
				chips.startAnimation( set, i );
				
			}
		}
		
		// Debris.
		if ( debris != null )
		{
			// Same reach as the chips, but the outward move below lasts time2 instead of time1.
			float wayMaxW = frame.width() * 1.25f;
			float wayMaxH = frame.height() * 0.75f;
			
			for ( int i = 0; i < debris.getSpriteCount(); i++ )
			{
				int randomNo = Math.abs(AndroidUtil.randomInt());
				
				// Scatter type.
				int r = 120 / ((randomNo % 6) + 5) * i + 190;
				if ( r > 360 ) r = 350;
				float aa = (float)(r * Math.PI / 180);
				
				float dx = (float)((wayMaxW + (randomNo % randw)) * Math.cos(aa));
				float dy = (float)((wayMaxH + (randomNo % randh)) * Math.sin(aa));
				TranslateAnimation2 anim2 = new TranslateAnimation2(0.0f, dx, 0.0f, dy);
				anim2.setDuration(time2);
				anim2.setInterpolator ( ic1 );
				
				// To a ray.
				float wayx = 0;
				if (dx > 0) {
					wayx = -wayh;
				} else {
					wayx = wayh;
				}
				TranslateAnimation2 anim41 = new TranslateAnimation2(0.0f, wayx, 0.0f, 0.0f);
				anim41.setDuration(time1);
				anim41.setInterpolator ( ic1 );
				
				// To a ray #2.
				TranslateAnimation2 anim5 = new TranslateAnimation2(0.0f, 0.0f, 0.0f, wayv);
				anim5.setDuration(time1);
				anim5.setInterpolator ( ic2 );
				
				AnimSet set = new AnimSet();
				set.setHoldAtEnd( true );
				set.addAnimation ( anim0 );
				set.addAnimation ( anim2 );
				set.addAnimation ( anim41 );
				set.addAnimation ( anim5 );
				set.addAnimation ( anim3 );
				debris.startAnimation( set, i );
			}
		}
		
		// Light.
		if ( glow != null )
		{
			AlphaFade anim01 = new AlphaFade(1.0f, 0.0f);
			anim01.setDuration(time2);
			anim01.setInterpolator ( ic1 );
			anim01.setHoldAtEnd( true );
			
			// Grows from 1x to 3x on both axes over time2; this instance and the fade above go
			// into all four glow sets.
			GLScaleAnimation scale = new GLScaleAnimation(
					1.0f, 3.0f, 1.0f, 3.0f,
					1, 0.5f,
					1, 0.5f);
			scale.setDuration(time2);
			scale.setInterpolator ( ic1 );
			
			float bw = frame.width() / 9.0f;
			float bh = frame.height() / 13.0f;
			
			for ( int i = 0; i < glow.getSpriteCount(); i++ )
			{
				// Drift angle is i times an integer step of 360 / (13..22), about 16 to 27
				// degrees; e.g. a remainder of 5 gives 360 / 18 = 20, so sprite 2 drifts at 40
				// degrees. Sprite 0 always drifts straight along x by width / 9.
				int r1 = 360 / ((Math.abs(AndroidUtil.randomInt()) % 10) + 18 - 5) * i;
				float aa = (float)(r1 * Math.PI / 180);
				float w = (float)(bw * Math.cos(aa));
				float h = (float)(bh * Math.sin(aa));
				
				// Movement.
				TranslateAnimation2 anim2 = new TranslateAnimation2(0.0f, w, 0.0f, h);
				anim2.setDuration(time2);
				anim2.setInterpolator ( ic1 );
				
				AnimSet set = new AnimSet();
				set.addAnimation ( anim2 );
				set.addAnimation ( scale );
				set.addAnimation ( anim01 );
				set.setHoldAtEnd( true );
				glow.startAnimation( set, i );
			}
		}
	}

}
