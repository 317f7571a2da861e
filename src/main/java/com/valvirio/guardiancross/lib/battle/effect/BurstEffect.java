/*
 * Builds a two-layer burst from one static sprite and one frame animation, both given the rect's
 * size. play starts a delayed fade-out combined with an eightfold growth on the sprite. At the
 * same time it grows the frame animation from 0.2 to full size while its frames run. The layer id
 * is 4 from construction and becomes 0 once play starts the animations.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class BurstEffect extends EffectBase {

	public BurstEffect(Context context,Rect rect) {
		super(context, rect);	
		if( rect != null ){
			setLayerId(4);
			
			setBoundsFromRect(rect);
			// The children take the rect's width and height but start at 0,0, while this effect
			// itself takes the rect's own position.
			Rect bounds = new Rect( 0, 0, rect.width(), rect.height() );
			
			try {
				sprite = new GLView("btl_eff6_3_1.png");
				
				sprite.setBoundsFromRect(bounds);
				
				this.addView(sprite);
			}catch (Exception e) {
				// A failed sprite load is only logged; the frame animation below is still built.
				GlUtils.logDebugTagged("GLView", "GLView throw exception.");			}
			
			// The twelve frames run the last four eff6_2 images, then all eight eff6_1 images in
			// order.
			animation2 = new FrameAnimation( );
			animation2.addFile("btl_eff6_2_5.png");
			animation2.addFile("btl_eff6_2_6.png");
			animation2.addFile("btl_eff6_2_7.png");
			animation2.addFile("btl_eff6_2_8.png");
			animation2.addFile("btl_eff6_1_1.png");
			animation2.addFile("btl_eff6_1_2.png");
			animation2.addFile("btl_eff6_1_3.png");
			animation2.addFile("btl_eff6_1_4.png");
			animation2.addFile("btl_eff6_1_5.png");
			animation2.addFile("btl_eff6_1_6.png");
			animation2.addFile("btl_eff6_1_7.png");
			animation2.addFile("btl_eff6_1_8.png");
			

			animation2.setBoundsFromRect(bounds);
			this.addView(animation2);
			
			scale = 1.0f;
			
		}
		
	}
	
	/**
	 * Time multiplier for every delay and duration in play; 1.0 by default, 2.0 doubles them.
	 */
	public float scale;

	private GLView sprite;
	public FrameAnimation animation2;
	
	@Override
	public void release(){
		sprite = null;
		animation2 = null;
		
		this.removeAllViews();
	}
	
	@Override
	public void play(){
		AnimSet anim = new AnimSet();
		Rect bounds = sprite.getRect();
		AlphaFade a = new AlphaFade( 1.0f, 0.0f );
		// The delay is scale × 300 ms, so the fade and growth begin 300 ms after play at scale 1.
		a.setStartOffset( (long)((scale * 0.3f) * 1000.0f) );
		
		a.setDuration( (long)(scale*1000.0f) );
		a.setHoldAtEnd( true );
		anim.addAnimation(a);
		
		// The pivot is the sprite's centre, so it grows outward from the middle up to 8× over
		// scale × 1000 ms.
		GLScaleAnimation a_s = new GLScaleAnimation(1.0f, 8.0f, 1.0f, 8.0f, bounds.width()/2, bounds.height()/2);
		a_s.setStartOffset( (long)((scale * 0.3f) * 1000.0f) );
		a_s.setDuration( (long)(scale*1000.0f) );
		anim.addAnimation(a_s);
		sprite.startAnimation(anim);
		
		bounds = animation2.getBounds();
		
		// The frame animation grows from 0.2× to 1× about its centre over 400 × scale ms and holds
		// full size.
		GLScaleAnimation a_s2 = new GLScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, bounds.width()/2, bounds.height()/2);
		a_s2.setDuration((long)(400.0f * scale) );
		a_s2.setHoldAtEnd( true );
		animation2.startAnimation(a_s2);
		animation2.setDuration(0.6f*scale, false);
		
		setLayerId(0);
	}

}
