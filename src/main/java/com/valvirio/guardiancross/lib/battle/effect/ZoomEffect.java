/*
 * Shows a still sprite filling the bounds that shrinks to a tenth about its center over 300 ms
 * times scale while its alpha pulses between 0.5 and 1. When the shrink ends, ZoomEndListener
 * hides the sprite and runs a hidden, rotated eight-frame animation once. sprite and frameAnim are
 * package-visible so that listener can reach them. The static scale is shared by every instance
 * and by the listener.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;

public class ZoomEffect extends EffectBase {
	/**
	 * Read by play and by ZoomEndListener when the shrink ends, so changing it affects both parts
	 * of every ZoomEffect.
	 */
	public static float 	scale 			= 1.0f;

	GLView sprite;
	FrameAnimation frameAnim;
	private ArrayList<String> frameNames	= null;
	
	public ZoomEffect( Context context, Rect bounds, float angle ){
		super( context, bounds );
	
		if ( frameNames == null ) {
			frameNames = new ArrayList<String>();
			frameNames.add( "btl_eff2_2_1.png");
			frameNames.add( "btl_eff2_2_2.png");
			frameNames.add( "btl_eff2_2_3.png");
			frameNames.add( "btl_eff2_2_4.png");
			frameNames.add( "btl_eff2_2_5.png");
			frameNames.add( "btl_eff2_2_6.png");
			frameNames.add( "btl_eff2_2_7.png");
			frameNames.add( "btl_eff2_2_8.png");
		}
		
		if( bounds == null ) return;
	
		setBoundsFromRect(bounds);  
	 
		// If the image fails to load, the exception is dropped and sprite stays null, but play
		// starts its animation on sprite.
		try {
			this.sprite = new GLView( "btl_eff2_5_1.png" );
			this.sprite.setBoundsFromRect(bounds );
			this.sprite.setPositionXY( 0.0f, 0.0f );
			this.addView( this.sprite );
		}
		catch ( Exception e ) {
			
		}
		frameAnim = new FrameAnimation();
		if ( frameNames != null ) {
			for ( String temp: frameNames ) {
				if ( temp != null ) {
					frameAnim.addFile( temp );
				}
			}
		}
		
		// The pivot comes from frameAnim's bounds as they are before the next line sets its size.
		frameAnim.rotateAroundPivot( angle, frameAnim.getBounds().centerX(), frameAnim.getBounds().centerY() );
		frameAnim.setPositionAndSize( 0,0,bounds.width(), bounds.height() );
		// View.INVISIBLE keeps the frames hidden until ZoomEndListener makes them visible.
		frameAnim.setLayerId( View.INVISIBLE );
		addView( frameAnim );
	}
	
	@Override
	public void release() {
		if( frameNames != null ) {
			frameNames.clear();
			frameNames = null;
		}

		if (sprite != null) {
			sprite.release();
		}
		if (frameAnim != null) {
			frameAnim.release();
		}
		sprite = null;
		frameAnim = null;
	}
	
	@Override
	public void play() {
		Rect bounds = getRect();
		AnimSet  animation = new AnimSet();
		// The pivot is given in pixels; bounds of 200 by 100 shrink about 100,50.
		GLScaleAnimation s1 = new GLScaleAnimation( 1.0f, 0.1f, 1.0f, 0.1f, bounds.width()/2, bounds.height()/2 );
		s1.setDuration( (long) (300 * scale ) );
		s1.setInterpolator( new DecelerateInterpolator() );
		// The listener sits on the shrink alone, so the swap follows its end and not the repeating
		// fade.
		s1.setListener(new ZoomEndListener(this) );
		animation.addAnimation( s1 );
	
		AlphaFade anim = new AlphaFade( 0.5f, 1.0f );
		anim.setDuration( (long) (300 * scale ) );
		anim.setRepeatCount( -1 );
		animation.addAnimation( anim );

		animation.setHoldAtEnd( true );
	
		sprite.startAnimation( animation );

	}
	

}
