/*
 * Builds a battle flash from two layers, a still image inset to 80% of the frame and an
 * eight-frame animation over the whole frame, both parked on layer 4 by the constructor. play()
 * moves them to layer 0, fades the still image out and starts the frames, with every timing
 * stretched by the public scale field, and records startTime.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class FlashEffect extends EffectBase {

	private FrameAnimation	frames;
	private GLView 			flash;
	private Rect			frameBounds;
	public long 				startTime;
	
	public float			scale;

	// Constructor
	public FlashEffect(Context context, Rect frame) {
		super(context, frame);
		
		if (frame == null) return;
		setBoundsFromRect(frame);
		Rect rc = new Rect();

		// #1 flash
		try {
		
			flash = new GLView("btl_eff11_2_1.png");
			// Inset by a tenth on each side: a 500 by 300 frame gives left 50, top 30, right 450,
			// bottom 270.
			rc.left = (int)(frame.width() * (1.0f - 0.8f) / 2.0f);
			rc.top = (int)(frame.height() * (1.0f - 0.8f) / 2.0f);
			rc.right = (int)(rc.left + frame.width() * 0.8f);
			rc.bottom = (int)(rc.top + frame.height() * 0.8f);
			flash.setLayerId(4);	// hidden until play()
			flash.setBoundsFromRect(rc);
			addView(flash);
			
		} catch (Exception e) {
			// If the still image cannot be built, the failure is only logged and the frame
			// animation below is still set up.
			GlUtils.logDebugTagged("GLView", "GLView throw exception.");
		}
		
		// #2 FrameAnimation
		rc.left = 0;
		rc.top = 0;
		rc.right = frame.width();
		rc.bottom = frame.height();
		

		// frameBounds is the same Rect object as rc, now covering the full frame.
		frameBounds = rc;
		frames = new FrameAnimation();
		frames.addFile("btl_eff11_1_1.png");
		frames.addFile("btl_eff11_1_2.png");
		frames.addFile("btl_eff11_1_3.png");
		frames.addFile("btl_eff11_1_4.png");
		frames.addFile("btl_eff11_1_5.png");
		frames.addFile("btl_eff11_1_6.png");
		frames.addFile("btl_eff11_1_7.png");
		frames.addFile("btl_eff11_1_8.png");
		frames.setBoundsFromRect(frameBounds);
		frames.setLayerId(4);
		this.addView(frames);
		
		scale			= 1.0f;
	}

	@Override
	public void release(){
		if ( flash  != null ) {
			flash = null;
		}
		
		removeAllViews();
	}
	
	@Override
	public void play() {

		// #1 flash
		AlphaFade anim0 = new AlphaFade(1.0f, 0.0f);
		// With scale 1 the fade waits 100 and then runs 1000; both values grow linearly with
		// scale.
		anim0.setStartOffset( (long)(0.1f * scale*1000) );
		anim0.setDuration( (long)(scale*1 *1000) );
		anim0.setHoldAtEnd( true );
		flash.setAlpha(1.0f);
		flash.setLayerId(0);
		flash.startAnimation(anim0);

		// #2 FrameAnimation
		frames.setLayerId(0);
		frames.setDuration(0.4f*scale, false);
		
		startTime = System.currentTimeMillis();
	}
	
	
	/**
	 * Centre of the effect's rectangle, taken from getRect().
	 */
	public Point center()
	{
		Rect rect = getRect();
		return new Point(rect.centerX(), rect.centerY());
	}
	
	@Override
	public Rect getRect()
	{
		return super.getRect();
	}
}
