/*
 * Draws a rotating glow from two eight-frame FrameAnimations layered inside the effect: a tall,
 * offset frame strip at 0.6 alpha and a full-size glow at 0.75 alpha. The constructor builds both
 * hidden. play rotates the whole effect 90 degrees back from the given angle, shows both layers
 * and runs them for different lengths. release recycles the blank bitmap and releases both layers.
 * After that play cannot run.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import java.util.ArrayList;

import com.valvirio.guardiancross.lib.ui.ResourceCache;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLRotateAnimation;

public class GlowEffect extends EffectBase {
	/**
	 * Static, so one value sets the timing of every GlowEffect; play multiplies all three of its
	 * durations by it.
	 */
	public static float 		scale 			= 1.0f;
	private float 				angle			= 0.0f;

	private FrameAnimation		frameAnim;
	private FrameAnimation		glowAnim;
	
	private Bitmap bitmap = null;
	private ArrayList<String> frameNames			= null;
	private ArrayList<String> altFrameNames			= null;
	
	public GlowEffect( Context context, Rect bounds, float angle ){
  		super( context, bounds );

		if( bitmap == null ) {
		
			// The blank bitmap is 8 units on a side times the root view scale and is recycled in
			// release.
			int 	bmp_w	= (int)( 8.0f * RootViewController.getScale() );
			int 	bmp_h	= bmp_w;
			
			bitmap 		= new ResourceCache().createBlankBitmap( bmp_w, bmp_h, Bitmap.Config.ARGB_4444 );
		}

		if ( frameNames == null ) {
			frameNames = new ArrayList<String>();
			frameNames.add( "btl_eff2_1_1.png");
			frameNames.add( "btl_eff2_1_2.png");
			frameNames.add( "btl_eff2_1_3.png");
			frameNames.add( "btl_eff2_1_4.png");
			frameNames.add( "btl_eff2_1_5.png");
			frameNames.add( "btl_eff2_1_6.png");
			frameNames.add( "btl_eff2_1_7.png");
			frameNames.add( "btl_eff2_1_8.png");
		}
		
		if ( altFrameNames == null ) {
			altFrameNames = new ArrayList<String>();
			altFrameNames.add( "btl_eff2_2_1.png");
			altFrameNames.add( "btl_eff2_2_2.png");
			altFrameNames.add( "btl_eff2_2_3.png");
			altFrameNames.add( "btl_eff2_2_4.png");
			altFrameNames.add( "btl_eff2_2_5.png");
			altFrameNames.add( "btl_eff2_2_6.png");
			altFrameNames.add( "btl_eff2_2_7.png");
			altFrameNames.add( "btl_eff2_2_8.png");
		}
		
		// The name lists are filled before this check, so release still finds them when bounds is
		// null. Both animations stay null in that case, though, and play needs them.
		if( bounds == null ) return;
		
		setBoundsFromRect(bounds);  
		this.angle = angle;

		float x;
		float y;
		float w;
		float h;
		{
			// Example with 128 by 128 bounds: x = 96 / 3 / 4 = 8, y = -2 * 144 = -288, w = 96 and
			// h = 384, a strip three times the effect's height starting far above it.
			x = bounds.width() * 96.0f / 128.0f / 3.0f / 4.0f;
			y = 0-2 * (bounds.height() * 192.0f / 128.0f * 0.75f);
			w = bounds.width() * 96.0f / 128.0f;
			h = bounds.height() * 192.0f * 2 / 128.0f;

			frameAnim = new FrameAnimation();
			
			if ( frameNames != null ) {
				for ( String temp: frameNames ) {
					if ( temp != null ) {
						frameAnim.addFile( temp );
					}
				}
			}

			frameAnim.setPositionAndSize( (int)x, (int)y, (int)w, (int)h );
			frameAnim.setAlpha( 0.6f );
			// Layer id View.INVISIBLE keeps the strip hidden until play switches it to
			// View.VISIBLE.
			frameAnim.setLayerId( View.INVISIBLE );
			this.addView( frameAnim );
		}
		
		glowAnim = new FrameAnimation();
		
		if ( altFrameNames != null ) {
			for ( String temp: altFrameNames ) {
				if ( temp != null ) {
					glowAnim.addFile( temp );
				}
			}	
		}

		glowAnim.setPositionAndSize( 0.0f, 0.0f, bounds.width(), bounds.height() );
		glowAnim.setAlpha( 0.75f );
		glowAnim.setLayerId( View.INVISIBLE );
		this.addView( glowAnim );
		
	}

	@Override
	public void release() {
		// The isRecycled check and the null checks below make a second release call do nothing.
		if (bitmap != null && bitmap.isRecycled() == false ) {  
			bitmap.recycle();  
		}
		
		if( frameNames != null ) {
			frameNames.clear();
			frameNames = null;
		}
		
		if ( altFrameNames != null ) {
			altFrameNames.clear();
			altFrameNames = null;
		}
		
		if ( frameAnim != null ) {
			frameAnim.release();
		}
		
		if( glowAnim != null ){
			glowAnim.release();
		}
		
		frameAnim = null;
		glowAnim = null;
	}
	
	@Override
	public void play() {
		float fromAngle = angle;
		// Example: angle 45 turns to -45 over 600 ms at scale 1, speeding up, about the effect's
		// own center (relative 0.5, 0.5).
		float toAngle 	= angle - 90.0f;
        
		GLRotateAnimation ani = new GLRotateAnimation (fromAngle, toAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
		ani.setDuration( (long)(600 * scale) );
		ani.setInterpolator( new AccelerateInterpolator() );
		ani.setHoldAtEnd(true);
		// The rotation is started on the effect itself, so both child layers turn together.
		startAnimation(ani);
        
		frameAnim.setLayerId( View.VISIBLE );
		frameAnim.setDuration( 0.6f * scale , false );
    
		glowAnim.setLayerId( View.VISIBLE );
		// The glow runs 0.825 times scale against the strip's 0.6, so it outlasts the strip.
		glowAnim.setDuration( 0.825f * scale , false );
	}

}
