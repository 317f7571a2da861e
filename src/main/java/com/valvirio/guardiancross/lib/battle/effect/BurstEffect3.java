/*
 * Builds a burst from one eight-frame FrameAnimation whose size is randomized for each instance,
 * scaled from the effect's height and pushed a long way off its center on y. The constructor does
 * all the layout and play runs the frames once over 0.4 times scale. A null bounds leaves
 * frameAnim unset, so play must not be called on such an instance.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import jp.co.bellatix.gl.FrameAnimation;

public class BurstEffect3 extends EffectBase {
	private FrameAnimation frameAnim;
	public float scale;
	public BurstEffect3( Context context, Rect bounds ){
		super( context, bounds );
		
		if( bounds == null ) return;
		
		setBoundsFromRect(bounds);  
		float	w		= bounds.width() ;
		float	h		= bounds.height() ;
		// Example: randomInt 30 gives 30 % 100 + 50 = 80, then 0.8 + 5 = 5.8 as the size
		// multiplier.
		float	base	= Math.abs( (AndroidUtil.randomInt() % 100  + 50 )  / 100.0f + 5);
		// The frame is one eighth as wide as it is tall; with h 100 and base 5.8 it is 72 by 580.
		Rect frameBounds =  new Rect(0,0,(int)( h/ 8.0f * base ),(int)(h * base) );

		frameAnim = new FrameAnimation();
		frameAnim.addFile( "btl_eff4_3_1.png");
		frameAnim.addFile( "btl_eff4_3_2.png");
		frameAnim.addFile( "btl_eff4_3_3.png");
		frameAnim.addFile( "btl_eff4_3_4.png");
		frameAnim.addFile( "btl_eff4_3_5.png");
		frameAnim.addFile( "btl_eff4_3_6.png");
		frameAnim.addFile( "btl_eff4_3_7.png");
		frameAnim.addFile( "btl_eff4_3_8.png");
		frameAnim.setBoundsFromRect( frameBounds );
		
		frameAnim.centerAt( (int)(w/2.0f),(int)(h/2.0f) );
		frameAnim.setRotation(	0,frameBounds.width()/2,frameBounds.height()/2);
		// With h 100 and base 5.8 this moves the frames by -493 on y after the centering above.
		frameAnim.setPositionXY(0.0f,-h * 0.85f * base );
		this.addView( frameAnim );

		scale = 1.0f;
	}

	@Override
	public void release() {
		frameAnim = null;
		this.removeAllViews();
	}

	@Override
	public void play() {
		// scale is read only here, so a caller must set it before play to stretch the timing.
		frameAnim.setDuration(  0.4f * scale , false );
	}
}
