/*
 * Places one small sprite at a random point near the center with a random size, then plays a
 * fading pulse on it. The sprite starts fully transparent. play raises it to full alpha and starts
 * an accelerating fade from 0.7 to 0 with repeat count 2. All randomness is fixed in the
 * constructor, so replaying keeps the same spot and size.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class RotatingSpriteEffect extends EffectBase {
	private GLView sprite;
	/**
	 * The constructor does not set this, so it stays 0 until a caller assigns it, and play
	 * multiplies the 500 ms fade by it.
	 */
	public float scale;

	public RotatingSpriteEffect( Context context, Rect bounds ){
		super( context, bounds );
		
		if( bounds == null ) return;
		setBoundsFromRect(bounds);  
		// Example: randomInt 20 gives (20 % 100 + 50) / 100 = 0.7 as the size multiplier.
		float	base		= Math.abs( ( AndroidUtil.randomInt() % 100 + 50 ) / 100.0f ); 
		// Random angle in radians; a value of 90 degrees becomes about 1.571.
		float	base3		= (float) ( Math.abs( AndroidUtil.randomInt() % 360 ) * Math.PI / 180 ); 

		// Random radius of up to 39/128 of the width; randomInt 32 with width 256 gives 64.
		float	base2		= Math.abs( ( AndroidUtil.randomInt() % 40 ) * bounds.width() / 128.0f );  

		float	spriteW		= bounds.width()	/ 8;
		float	spriteH		= bounds.height()	/ 8;
		// random point on a circle around the center
		float x = (float)  ( bounds.width()	/ 2  + Math.cos(base3) * base2 );  
		// Example: 256 by 256 bounds, angle 90 degrees and radius 64 give x 128 and y 192.
		float y = (float)  ( bounds.height()/ 2  + base2 * Math.sin(base3));  
		  
		// The random point is the sprite's top-left corner, not its center; with 256 bounds and
		// base 0.7 the sprite is about 22 by 22.
		Rect spriteBounds =  new Rect( 
			(int)(x )
			,(int)(y)   
			,(int)(spriteW * base + x)
			,(int)(base * spriteH + y)
			);
		try {
			sprite = new GLView( "btl_eff4_4.png" );
			sprite.setBoundsFromRect(spriteBounds);
			sprite.setAlpha(0);
			addView(sprite);
		}catch ( Exception e ) {
			GlUtils.logDebugTagged("GLView","GLView throw exception.");
		}
	}

	@Override
	public void release() {
		sprite = null;
		this.removeAllViews();
	}

	@Override
	public void play() {
		AlphaFade  animation = new AlphaFade( 0.7f, 0.0f );
		animation.setDuration( (long) (500 * scale) );
	
		animation.setRepeatCount( 2 );
		animation.setInterpolator( new AccelerateInterpolator() );
		animation.setHoldAtEnd( true );
	
		// The constructor left the sprite at alpha 0, so it is raised here before the fade starts.
		sprite.setAlpha(1.0f);
		sprite.startAnimation( animation );
	}
}
