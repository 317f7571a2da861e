/*
 * Plays a thirteen-frame sequence that fills the effect's bounds: three images repeated three
 * times, then a fourth held for four frames. play runs the whole sequence once over 1.0 times
 * scale. setOpacity changes the layer's alpha and can be called before or after play.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import jp.co.bellatix.gl.FrameAnimation;

public class MultiFrameEffect extends EffectBase {
	private FrameAnimation frameAnim;
	public float scale;
	public MultiFrameEffect( Context context, Rect bounds ){
		super( context, bounds );
		
		if( bounds == null ) return;
		
		setBoundsFromRect(bounds);  

		// The frame rect starts at the origin, so the frames cover the effect from its own
		// top-left whatever offset bounds had.
		Rect frameBounds =  new Rect(0,0,bounds.width() ,bounds.height());
			 
		frameAnim = new FrameAnimation();
		frameAnim.addFile( "btl_eff5_2_3.png");
		frameAnim.addFile( "btl_eff5_2_4.png");
		frameAnim.addFile( "btl_eff5_2_5.png");
		frameAnim.addFile( "btl_eff5_2_3.png");
		frameAnim.addFile( "btl_eff5_2_4.png");
		frameAnim.addFile( "btl_eff5_2_5.png");
		frameAnim.addFile( "btl_eff5_2_3.png");
		frameAnim.addFile( "btl_eff5_2_4.png");
		frameAnim.addFile( "btl_eff5_2_5.png");
		// Adding the same file four times keeps this last image on screen for four frame slots.
		frameAnim.addFile( "btl_eff5_3_1.png");
		frameAnim.addFile( "btl_eff5_3_1.png");
		frameAnim.addFile( "btl_eff5_3_1.png");
		frameAnim.addFile( "btl_eff5_3_1.png");
		frameAnim.setBoundsFromRect( frameBounds );
		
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
		frameAnim.setDuration(  1.0f * scale , false );
	}
 	public void setOpacity( float opacity ){ 
 		// Calls after release, or on an instance built with null bounds, are ignored because
 		// frameAnim is null then.
 		if ((frameAnim==null)==false) {
			 frameAnim.setAlpha(opacity);
 		}
	}
}
