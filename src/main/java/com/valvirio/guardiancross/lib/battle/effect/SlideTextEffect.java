/*
 * Shows a banner with an 80:260 height-to-width ratio that slides up by 5% of the effect height.
 * Over the same run it fades in within 50 ms and fades out from 200 to 500 ms, all times scale.
 * The bounds-only constructor makes an imageless GLView placed a little below the vertical center,
 * to be filled later by setText. The file constructor loads an image at the top-left. moveTo
 * places the sprite relative to the effect's vertical center, and all three methods and play need
 * sprite to exist.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class SlideTextEffect extends EffectBase {
	private GLView sprite;
	public  float scale;
	public  long  startTime;
	public float slideDistance = 0f;

	public SlideTextEffect( Context context, Rect bounds ){
		super( context, bounds );
		
		if( bounds == null ) return;
		
		setBoundsFromRect(bounds);  
		int  x = bounds.width();
		// Integer arithmetic; a width of 520 gives a height of 160.
		int  y = x*80/260;
		
		slideDistance = 0.05f * bounds.height() ;
		
		// The caller's Rect is rewritten in place from here on, so it no longer holds the bounds
		// it was passed with.
		bounds.left = 0;
		// Example: width 520, height 400 gives top 200 + 20 - 80 = 140, offset from center by the
		// same 5% that play slides it by.
		bounds.top = (int)( bounds.height()/2 + 0.05f * bounds.height() - y/2 );
		bounds.right = x + bounds.left;
		bounds.bottom = y + bounds.top;
		
		sprite = new GLView( bounds );
		sprite.setBoundsFromRect(bounds);
		addView(sprite);
	
		scale = 1.0f;
	}

	public SlideTextEffect( Context context, Rect bounds , String file){
		super( context, bounds );
		
		if( bounds == null ) return;
		
		setBoundsFromRect(bounds);  

		scale = 1.0f;
		slideDistance = 0.05f * bounds.height() ;
		
		try {
			sprite = new GLView( file );
			sprite.setPositionAndSize( 0 , 0, bounds.width(),  bounds.width()*80/260 );			
			addView(sprite);
		}catch ( Exception e ) {
			// If loading fails sprite stays null, and moveTo, setText and play all dereference it.
			GlUtils.logException (this.getClass().getSimpleName(), e);
		}
	}
	
	@Override
	public void release() {
		this.removeAllViews();
	}
	public void moveTo( float x,float y ){
		int h = sprite.getRect().height();
		// y is an offset from the effect's vertical center; with effect height 400, sprite height
		// 160 and y 10 the top lands at 130.
		y = (int)( getRect().height()/2 + y - h/2 );
		sprite.setPositionAndSize( x, y, sprite.getRect().width()  , h );			 
	}
	public void setText( String file ){
		// Reusing the current bounds keeps the new image at the sprite's existing size and place.
		Rect	bounds = sprite.getBounds();
		sprite.setFileWithRect( file , bounds );
	}
	@Override
	public void play() {
		AnimSet  animation = new AnimSet();
		{
			TranslateAnimation2 anim = new		TranslateAnimation2(0f,0f,0f,-slideDistance);
			// At scale 1 the 400 ms slide outlasts the fades, which finish at 500 ms only because
			// the fade-out starts at 200.
			anim.setDuration( (int) ( 400 * scale ) );
			anim.setInterpolator( new DecelerateInterpolator() );
			animation.addAnimation( anim );
		}
		{
			AlphaFade anim = new AlphaFade( 0.0f, 1.0f );
			anim.setDuration( (long) ( 50 * scale ) );
			anim.setHoldAtEnd( true );
			animation.addAnimation( anim );
		}
		{
			AlphaFade anim = new AlphaFade( 1.0f,0.0f );
			anim.setStartOffset( (long) ( 200 * scale ) );
			anim.setDuration( (long) ( 300 * scale ) );
			anim.setHoldAtEnd( true );
			animation.addAnimation( anim );
		}

		// Holding at the end keeps the sprite faded out and moved up instead of snapping back.
		animation.setHoldAtEnd( true );
	
		sprite.startAnimation( animation );

		startTime = System.currentTimeMillis();
	}
}
