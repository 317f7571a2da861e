/*
 * Plays a three-bitmap flash on two full-frame layers stacked in one effect. playSequence puts
 * frames[0] on the first layer, which stays hidden for 200+delay ms and then fades to 0.8 and back
 * while growing from 0.8 to 1.4. It puts frames[1] on the second layer, which appears at full
 * alpha after delay and fades out while growing from 0.2 to 1.0. A BitmapSequenceListener on that
 * layer later replaces frames[1] with frames[2]. play() does nothing, so callers drive this effect
 * through playSequence.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;

public class BitmapSequenceEffect extends EffectBase {
	private GLView firstLayer;
	GLView secondLayer;
	public BitmapSequenceEffect( Context context, Rect frame, float scaleRectSize )
	{
		super( context, frame );
		// first layer
		firstLayer = new GLView( new Rect( 0, 0, frame.width(), frame.width() ) );
		// The constructor rect is square (width by width); this call then sizes the layer to the
		// full frame width and height.
		firstLayer.setPositionAndSize( 0, 0, frame.width(), frame.height() );
		addView( firstLayer );
		
		secondLayer = new GLView( new Rect( 0, 0, frame.width(), frame.width() ) );
		secondLayer.setPositionAndSize( 0, 0, frame.width(), frame.height() );
		addView( secondLayer );
	}

	@Override
	public void play() {
		
	}
	
	/**
	 * frames must hold at least three bitmaps: indices 0 and 1 are read here and index 2 in the
	 * listener. delay is in milliseconds and shifts when each layer first shows.
	 */
	public void playSequence( ArrayList<Bitmap> frames, long delay )
	{
		// first layer
		{
			// The bounds are saved before setBitmap and restored after it, so the layer keeps its
			// frame size whatever size the bitmap has.
			Rect rcOld = firstLayer.getBounds();
			firstLayer.setBitmap( frames.get( 0 ), false );
			firstLayer.setBoundsFromRect( rcOld );
			
			AnimSet alphaScale = new AnimSet();
			
			// alpha
			{
				// A 0-to-0 fade keeps the layer invisible until alpha2 begins; with delay 100 the
				// layer stays hidden for the first 300 ms.
				AlphaFade alpha = new AlphaFade( 0, 0 );
				
				alpha.setDuration( 200 + delay );
				alphaScale.addAnimation( alpha );
				
				// This fades 0 to 0.8 over 400 ms and then runs once in reverse back to 0. With
				// delay 100 it peaks at 700 ms and is gone at 1100 ms.
				AlphaFade alpha2 = new AlphaFade( 0, 0.8f );
				alpha2.setStartOffset( 200+delay );
				alpha2.setDuration( 400 );
				alpha2.setRepeatCount( 1.0f );
				alpha2.setRepeatMode( Animation.REVERSE );
				alpha2.setHoldAtEnd( true );
				alphaScale.addAnimation( alpha2 );
			}
			
			// scale
			{
				// The layer grows around its centre (relative anchors at 0.5) over 800 ms, so it
				// ends on the same tick as the reverse pass of alpha2.
				GLScaleAnimation scale = new GLScaleAnimation( 0.8f, 1.4f, 0.8f, 1.4f, GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f );
				scale.setDuration( 800 );
				scale.setStartOffset( 200+delay );
				scale.setInterpolator( new DecelerateInterpolator() );
				scale.setHoldAtEnd( true );
				alphaScale.addAnimation( scale );
			}
			firstLayer.startAnimation( alphaScale );
		}
		
		{
			Rect rcOld = secondLayer.getBounds();
			secondLayer.setBitmap( frames.get( 1 ), false );
			secondLayer.setBoundsFromRect( rcOld );
			
			AnimSet group = new AnimSet();
			
			// Zero-distance translate: it moves nothing and only carries the listener that swaps
			// in frames[2] at its one repeat, 200 ms in.
			TranslateAnimation2 dumm;
			// The swap time is 100 ms of offset plus one 100 ms pass, which does not depend on
			// delay. With delay 300 the swap lands while this layer is still held at alpha 0.
			final int translate_wait = 100;
			dumm = new TranslateAnimation2( 0, 0, 0, 0 );
			dumm.setStartOffset( translate_wait );
			dumm.setDuration( 100 );
			dumm.setRepeatCount( 1.0f );
			dumm.setListener( new BitmapSequenceListener( this, frames ) );
			
			group.addAnimation( dumm );
			
			{
				// The layer is held invisible for delay ms; the next fade then jumps it to full
				// alpha.
				AlphaFade alpha = new AlphaFade( 0,  0 );
				alpha.setDuration( delay );
				group.addAnimation( alpha );
			}
			{
				AlphaFade alpha = new AlphaFade( 1,  0 );
				alpha.setDuration( 400 );
				alpha.setStartOffset( delay );
				// The accelerate curve keeps the layer near full alpha early and drops it fastest
				// near the end of the 400 ms.
				alpha.setInterpolator( new AccelerateInterpolator() );
				alpha.setHoldAtEnd( true );
				group.addAnimation( alpha );
			}
			{
				// The layer grows from a fifth of its size to full size around its centre, in the
				// same window as the fade-out.
				GLScaleAnimation scale = new GLScaleAnimation( 0.2f, 1.0f, 0.2f, 1.0f, GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f);
				scale.setDuration( 400 );
				scale.setStartOffset( delay );
				scale.setInterpolator( new DecelerateInterpolator() );
				scale.setHoldAtEnd( true );
				group.addAnimation( scale );
			}
			secondLayer.startAnimation( group );
		}
	}
	
	@Override
	public void release() {
		// Base cleanup runs first. Each layer is then released and nulled, so a second call skips
		// both layers.
		super.release();
		// first layer
		if ( firstLayer != null )
		{
			firstLayer.release();
			firstLayer = null;
		}
		
		if ( secondLayer != null )
		{
			secondLayer.release();
			secondLayer = null;
		}
	}
}
