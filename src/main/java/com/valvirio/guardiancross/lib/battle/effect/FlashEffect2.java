/*
 * Shows a thin eight-frame flash centered horizontally on the top edge of the bounds, with a
 * random size and a random fixed tilt. The tilt is started and held in the constructor, so play
 * only runs the frames with a length of 0.4 times scale.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLRotateAnimation;

public class FlashEffect2 extends EffectBase {
	private FrameAnimation frameAnim;
	public float scale;
	public FlashEffect2( Context context, Rect bounds ){
		super( context, bounds );
		
		if( bounds == null ) return;
		
		setBoundsFromRect(bounds);  
		float	w		= bounds.width()  ;
		float	h		= bounds.height() ;
		// Example: randomInt 10 gives (10 % 30 + 30) / 100 = 0.4 as the size multiplier.
		float	base	= Math.abs( (AndroidUtil.randomInt() % 30 + 30 )  / 100.0f );
		// A negative random value leaves a remainder from -359 to 0, and Math.abs folds it back
		// into 0 to 359 degrees.
		float	base2	= Math.abs( (AndroidUtil.randomInt() % 360 ) );
		// The width is one sixth of the height; with h 120 and base 0.4 the frame is 8 by 48.
		Rect frameBounds =  new Rect(0,0,(int)( h/ 6.0f * base ),(int)(h * base) );
		frameAnim = new FrameAnimation();
		frameAnim.addFile( "btl_eff4_1_1.png");
		frameAnim.addFile( "btl_eff4_1_2.png");
		frameAnim.addFile( "btl_eff4_1_3.png");
		frameAnim.addFile( "btl_eff4_1_4.png");
		frameAnim.addFile( "btl_eff4_1_5.png");
		frameAnim.addFile( "btl_eff4_1_6.png");
		frameAnim.addFile( "btl_eff4_1_7.png");
		frameAnim.addFile( "btl_eff4_1_8.png");
		
		frameAnim.setBoundsFromRect( frameBounds );
		frameAnim.centerAt( (int)(w/2.0f),0 );
		this.addView( frameAnim );
		
		scale = 1.0f;
		// Equal from and to angles give a constant tilt rather than a spin, pivoting on the
		// frame's horizontal center at its bottom edge.
		GLRotateAnimation rotateAnim = new GLRotateAnimation( base2,base2,frameBounds.width()/2,frameBounds.height() );  
		rotateAnim.setHoldAtEnd(true); 
		frameAnim.startAnimation(rotateAnim); 
	}

	@Override
	public void release() {
	}

	@Override
	public void play() {
		frameAnim.setDuration(  0.4f * scale , false );
	}
}
