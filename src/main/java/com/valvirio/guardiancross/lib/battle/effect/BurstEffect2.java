/*
 * Builds a one-shot burst: an eight-frame sprite strip whose size and tilt are chosen at random
 * once in the constructor, then run by play() at a speed set by the public scale field, while
 * release() drops the strip and empties the view.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLRotateAnimation;

public class BurstEffect2 extends EffectBase {

	private FrameAnimation	frames;			// Random burst of effects.
	public  float			scale;

	// Constructor
	public BurstEffect2(Context context, Rect frame)
	{
		super(context, frame);
		
		if (frame == null) return;
		setBoundsFromRect(frame);
		float w = frame.width();
		float h = frame.height();

		// Random size factor: with randomInt() % 100 equal to 30, sc = (30 + 50) / 100 = 0.8.
		float sc = Math.abs( (AndroidUtil.randomInt() % 100 + 50) / 100.0f);
		float rot = Math.abs(AndroidUtil.randomInt() % 360);
		// The strip is sized from the frame height only and is one eighth as wide as it is tall;
		// for h = 400 and sc = 0.8 it is 40 by 320.
		Rect frameBounds = new Rect(0, 0, (int)(h / 8.0f * sc), (int)(h * sc));

		// #Frame
		frames = new FrameAnimation();
		frames.addFile("btl_eff4_1_1.png");
		frames.addFile("btl_eff4_1_2.png");
		frames.addFile("btl_eff4_1_3.png");
		frames.addFile("btl_eff4_1_4.png");
		frames.addFile("btl_eff4_1_5.png");
		frames.addFile("btl_eff4_1_6.png");
		frames.addFile("btl_eff4_1_7.png");
		frames.addFile("btl_eff4_1_8.png");
		frames.setBoundsFromRect(frameBounds);

		frames.setPositionXY((int)(w / 2.0f), 0);
		
		// Start and end angle are both rot, so this only holds a fixed tilt, pivoting on the
		// strip's bottom centre.
		GLRotateAnimation anim1 = new GLRotateAnimation(
				rot,
				rot + 0,
				frameBounds.width() / 2, frameBounds.height());
		anim1.setHoldAtEnd(true);
		frames.startAnimation(anim1);
		
		this.addView(frames);
		scale			= 1.0f;
	}
	
	@Override
	public void release(){
		
		frames = null;
		
		removeAllViews();
	}
	
	@Override
	public void play() {
		frames.setDuration(0.4f * scale, false);
	}

	
}
