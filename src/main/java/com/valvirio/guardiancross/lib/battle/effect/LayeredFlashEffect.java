/*
 * Builds a flash from three stacked image layers, each sized only from the frame width; play
 * starts one animation set on each layer. outerLayer fades in and out while shrinking from 1.2 to
 * 1.0. innerLayer, a thin strip, opens vertically, fades in and out and then stretches.
 * middleLayer fades in and back from 400 ms while growing from 0.9 to 1.0. durationScale stretches
 * the outer and inner timings but not the middle layer's fixed 400 and 800 ms.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.view.animation.Animation;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class LayeredFlashEffect extends EffectBase {
	private GLView outerLayer;
	private GLView middleLayer;
	private GLView innerLayer;
	public float durationScale;
	public LayeredFlashEffect( Context context, Rect frame )
	{
		super( context, frame );
		// With a null frame no layer is built and durationScale keeps its default of 0.
		if ( frame != null )
		{
			setBoundsFromRect( frame );
			try {
				int width = frame.width();
				// outer layer
				outerLayer = new GLView( "btl_eff7_1.png" );
				// The outer layer is 0.9 of the width across and 1.2 of it tall, raised 0.1 of the
				// width above the top. Width 200 gives x 10, y -20 and a size of 180 by 240.
				outerLayer.setPositionAndSize( width * 0.05f, -width * 0.1f, width * 0.9f, width * 1.2f );
				outerLayer.setAlpha( 1.0f );
				addView( outerLayer );
				outerLayer.setLayerId( 8 );
				
				// middle layer
				middleLayer = new GLView( "btl_eff7_2.png" );
				// The middle layer is a square of 0.9 of the width, inset by 0.05 of the width on
				// both axes.
				middleLayer.setPositionAndSize( width * 0.05f, width * 0.05f, width * 0.9f, width * 0.9f );
				middleLayer.setAlpha( 1.0f );
				addView( middleLayer );
				middleLayer.setLayerId( 8 );
				
				// inner layer
				innerLayer = new GLView( "btl_eff7_3.png" );
				// The strip is 0.2 of the width tall at y 0.4 of the width, so its centre sits at
				// 0.5 of the width, the same as the middle square's centre.
				innerLayer.setPositionAndSize( width * 0.05f, width * 0.4f, width * 0.9f, width * 0.2f );
				innerLayer.setAlpha( 1.0f );
				addView( innerLayer );
				innerLayer.setLayerId( 8 );
				
				// This is reached only if all three images loaded; after an exception
				// durationScale stays 0 and every scaled timing becomes 0.
				durationScale = 1.0f;
			} catch( Exception ex )
			{
				// The exception is logged and swallowed. Layers created before the failure stay
				// attached, and later layers stay null.
				GlUtils.logException( this.getClass().getSimpleName(), ex );
			}
		}
	}

	/**
	 * Drops the three layer references, then detaches every child view with removeAllViews.
	 */
	@Override
	public void release()
	{
		// outer layer
		if ( outerLayer != null )
		{
			outerLayer = null;
		}
		
		// middle layer
		if ( middleLayer != null )
		{
			middleLayer = null;
		}
		
		// inner layer
		if ( innerLayer != null )
		{
			innerLayer = null;
		}
		
		removeAllViews();
		
	}
	@Override
	public void play() {

		// outer layer - scale
		AnimSet outerGroup = new AnimSet();
		
		// fade
		AlphaFade fade = new AlphaFade( 0, 1 );
		// Each base time is multiplied by durationScale, then truncated to whole milliseconds.
		fade.setDuration((long)(500 * durationScale));
		fade.setHoldAtEnd( true );
		fade.setRepeatMode( Animation.REVERSE );
		fade.setRepeatCount( 1.0f );
		outerGroup.addAnimation( fade );
		
		// The layer shrinks from 1.2 to 1.0 around its centre while fading in.
		GLScaleAnimation scaleObj = new GLScaleAnimation( 1.2f, 1.0f, 1.2f, 1.0f, GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f );
		scaleObj.setDuration( (long)(400 * durationScale) );
		outerGroup.addAnimation( scaleObj );
		
		outerGroup.setHoldAtEnd( true );
		outerLayer.startAnimation( outerGroup );
		
		// inner layer - alpha -> 0 -> 1 -> 0
		AnimSet alphaScaleMiddle = new AnimSet();
		
		// With durationScale 1 the strip fades in from 200 to 500 ms and alphaMiddle2 fades it out
		// from 500 to 800 ms. It is fully opaque only at the 500 ms mark.
		AlphaFade alphaMiddle = new AlphaFade( 0, 1 );
		alphaMiddle.setHoldAtEnd( true );
		alphaMiddle.setDuration( (long)(300 * durationScale) );
		
		alphaMiddle.setStartOffset( (long)(200 * durationScale) );
		alphaScaleMiddle.addAnimation( alphaMiddle );
		
		AlphaFade alphaMiddle2 = new AlphaFade( 1, 0 );
		alphaMiddle2.setHoldAtEnd( true );
		alphaMiddle2.setDuration( (long)(300 * durationScale) );
		
		alphaMiddle2.setStartOffset( (long)(500 * durationScale) );
		alphaScaleMiddle.addAnimation( alphaMiddle2 );
		
		// first scale
		GLScaleAnimation scale0 = new GLScaleAnimation( 1.0f, 1.0f, 0.2f, 1.0f, GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f );
		scale0.setDuration( (long)(400 * durationScale) );
		scale0.setStartOffset( (long)(200 * durationScale) );
		alphaScaleMiddle.addAnimation( scale0 );
		
		// Next the height stretches from 1.0 to 1.2 from 600 to 1200 ms.
		GLScaleAnimation scale1 = new GLScaleAnimation( 1.0f, 1.0f, 1.0f, 1.2f, GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f  );
		scale1.setDuration( (long)(600 * durationScale) );
		scale1.setStartOffset( (long)(600 * durationScale) );
		alphaScaleMiddle.addAnimation( scale1 );
		// The set's duration of 1200 ms (scaled) matches the end of scale1, which is the last
		// child to finish.
		alphaScaleMiddle.setDuration( (long)(1200 * durationScale) );
		alphaScaleMiddle.setHoldAtEnd( true );
		
		innerLayer.startAnimation( alphaScaleMiddle );
		
		// middle layer - alpha -> 0 -> 1 -> 0
		AnimSet innerGroup = new AnimSet();
		
		// These timings are not scaled. The fade-in runs from 400 to 1200 ms and the reverse pass
		// from 1200 to 2000 ms.
		AlphaFade inner = new AlphaFade( 0, 1 );
		inner.setHoldAtEnd( true );
		inner.setDuration( 800 );
		inner.setStartOffset( 400 );
		inner.setRepeatMode( Animation.REVERSE );
		inner.setRepeatCount( 1.0f );
		innerGroup.addAnimation( inner );
		
		GLScaleAnimation innerScale = new GLScaleAnimation( 0.9f, 1.0f, 0.9f, 1.0f, GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f  );
		innerScale.setDuration( 800 );
		innerScale.setStartOffset( 400 );
		innerGroup.addAnimation( innerScale );
		
		innerGroup.setHoldAtEnd( true );
		
		middleLayer.startAnimation( innerGroup );
		
		// Layer ids go back to 0 once the animations are started; the constructor set each layer
		// to 8.
		outerLayer.setLayerId( 0 );
		innerLayer.setLayerId( 0 );
		middleLayer.setLayerId( 0 );
	}
	
	@Override
	public void centerAt( int x, int y )
	{

		super.centerAt( x, y );
	}
}
