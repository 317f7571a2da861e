/*
 * Shows a text image in a horizontal strip placed offsetY above the middle of the frame. play
 * slides the strip down by offsetY, flashes it in over 50 ms and fades it out from 200 to 500 ms,
 * with every time scaled by durationScale. It also records startTime. setText needs the layer that
 * only a non-null frame creates.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;

public class TextBannerEffect extends EffectBase {
	private GLView textLayer;
	public long startTime;
	public float durationScale;
	public float offsetY = 0.0f;
	
	public TextBannerEffect( Context context, Rect frame )
	{
		super( context, frame );
		if ( frame != null )
		{
			setBoundsFromRect( frame );
			int w = frame.width();
			// The strip height is width × 80 / 260; width 260 gives 80.
			int h = frame.width() * 80 / 260;
			
			offsetY = frame.height() * 0.05f;
			// The caller's Rect is changed in place after setBoundsFromRect has used it, and it
			// becomes the strip's local rect.
			frame.left = 0;
			// frame.height() still uses the original top and bottom here. Height 400 and strip 80
			// give top = 200 - 20 - 40 = 140, which puts the strip's centre at 180, offsetY above
			// the middle.
			frame.top = (int) (frame.height()/2 - frame.height() * 0.05f - h / 2 );
			frame.right = w + frame.left;
			frame.bottom = frame.top + h;
			
			textLayer = new GLView( frame );
			textLayer.setBoundsFromRect( frame );
			addView( textLayer );
			durationScale = 1.0f;
		}
	}
	
	@Override
	public void release()
	{
		textLayer = null;
		removeAllViews();
	}
	
	public void setText( String text )
	{
		Rect rcTextLayer = textLayer.getBounds();
		// The strip's current bounds go with the text, so the new image keeps the strip's size and
		// position.
		textLayer.setFileWithRect( text, rcTextLayer );
	}
	
	@Override
	public void play() {

		AnimSet group = new AnimSet();
		
		// translate
		{
			// The slide ends offsetY lower, which centres the strip vertically in the frame.
			TranslateAnimation2 trans = new TranslateAnimation2( 0, 0, 0, offsetY );
			trans.setDuration( (int)( 400 * durationScale ) );
			trans.setInterpolator( new DecelerateInterpolator() );
			group.addAnimation( trans );
		}
		
		// alpha
		{
			AlphaFade fade = new AlphaFade( 0, 1 );
			fade.setDuration( (long)( 50 * durationScale ) );
			fade.setHoldAtEnd( true );
			group.addAnimation( fade );
			
			AlphaFade fadeOut = new AlphaFade( 1, 0 );
			fadeOut.setStartOffset( (long)( 200 * durationScale ) );
			fadeOut.setDuration( (long)( 300 * durationScale ) );
			fadeOut.setHoldAtEnd( true );
			group.addAnimation( fadeOut );
		}
		
		group.setHoldAtEnd( true );
		textLayer.startAnimation( group );
		// startTime is taken after the animation starts; nothing in this class reads it.
		startTime = System.currentTimeMillis();
	}

}
