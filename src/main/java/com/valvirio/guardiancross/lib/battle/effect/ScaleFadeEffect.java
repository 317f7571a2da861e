package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import jp.co.bellatix.gl.FrameAnimation;

public class ScaleFadeEffect extends EffectBase {
	private FrameAnimation frameAnim;
	public float scale;
	public ScaleFadeEffect( Context context, Rect bounds ){
		super( context, bounds );
		
		if( bounds == null ) return;
		
		setBoundsFromRect(bounds);  

		// Same size as the effect, at its origin.
		Rect frameBounds =  new Rect(0,0,bounds.width() ,bounds.height() );

		frameAnim = new FrameAnimation();
		frameAnim.addFile( "btl_eff5_1_1.png");
		frameAnim.addFile( "btl_eff5_1_2.png");
		frameAnim.addFile( "btl_eff5_1_3.png");
		frameAnim.addFile( "btl_eff5_1_4.png");
		frameAnim.addFile( "btl_eff5_1_5.png");
		frameAnim.addFile( "btl_eff5_1_6.png");
		frameAnim.addFile( "btl_eff5_1_7.png");
		frameAnim.addFile( "btl_eff5_1_8.png");
		frameAnim.setBoundsFromRect( frameBounds );
		// Drawn slightly translucent.
		frameAnim.setAlpha(0.9f);
		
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
		// scale is public and set to 1 by the constructor. Change it before play() to stretch or
		// shorten the run.
		frameAnim.setDuration(  0.4f * scale , false );
	}
}
