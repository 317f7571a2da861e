/*
 * Expands three sprites from small squares centered on the top-left corner of the bounds to 17.5
 * times their size, fading each out near the end. The constructor builds the sprites hidden and
 * prepares one animation set per sprite. play shows them and starts the sets at staggered times.
 * Timings are fixed in milliseconds and take no scale. A null bounds throws inside the try and is
 * only logged, which leaves the sprites null, so play must not follow that.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class ThreeSpriteEffect extends EffectBase {
	private GLView sprite1 = null;
	private GLView sprite2 = null;
	private GLView sprite3 = null;

	private AnimSet  fadeAnim1 = null;
	private AnimSet  fadeAnim2 = null;
	private AnimSet  fadeAnim3 = null;
	public ThreeSpriteEffect( Context context, Rect bounds ){
		super( context, bounds );
		
		try {
			int	w	= bounds.width();
			int	h	= bounds.height();
			
			sprite1 = new GLView( "btl_eff35_1.png" );
		    // Each sprite is 13% of the bounds and centered on its top-left corner; bounds
		    // 0,0,200,100 give a 26 by 13 square at -13,-6.5.
		    sprite1.setPositionAndSize(bounds.left + -w * 0.13f /2,bounds.top + -h * 0.13f/2,w * 0.13f ,h * 0.13f );
			addView(sprite1);
			// View.GONE hides the sprite until play sets it visible.
			sprite1.setLayerId(View.GONE);
			
			sprite2 = new GLView( "btl_eff35_2.png" );
		    sprite2.setPositionAndSize(bounds.left + -w * 0.13f /2,bounds.top + -h * 0.13f/2,w * 0.13f ,h * 0.13f );
			addView(sprite2);
			sprite2.setLayerId(View.GONE);
			
			sprite3 = new GLView( "btl_eff35_3.png" );
		    sprite3.setPositionAndSize(bounds.left + -w * 0.13f /2,bounds.top + -h * 0.13f/2,w * 0.13f ,h * 0.13f );
			addView(sprite3);
			sprite3.setLayerId(View.GONE);


			fadeAnim3	= new AnimSet(); 
			fadeAnim3.setInheritState(true); 
			{
				// Only the third sprite's set includes this instant fade-in from 0 to 1 over 10
				// ms.
				AlphaFade a3 = new AlphaFade( 0.0f, 1.0f );
				a3.setDuration(10);

				fadeAnim3.addAnimation( a3 );
			}
			{
				AlphaFade a3 = new AlphaFade( 1.0f, 0.0f );
				// The fade-out covers the last 300 ms of the one-second scale-up.
				a3.setStartOffset(700);
				a3.setDuration(300);
				a3.setHoldAtEnd( true );

				fadeAnim3.addAnimation( a3 );
			}
			
			float duration3 = 1000;
			{
				// Scaling by 17.5 about the center grows a 26-wide sprite to 455, about 2.3 times
				// the bounds width.
				GLScaleAnimation g3 = new GLScaleAnimation(1.0f, 17.5f, 1.0f, 17.5f,  GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f);
				g3.setDuration( (long)duration3 );
				g3.setInterpolator(	new DecelerateInterpolator()	);
				g3.setHoldAtEnd(true);
				fadeAnim3.addAnimation( g3 );
			}


			fadeAnim1	= new AnimSet(); 
			fadeAnim1.setInheritState(true); 
			{
				AlphaFade a1 = new AlphaFade( 1.0f, 0.0f );
				a1.setStartOffset(700);
				a1.setDuration(300);
				a1.setHoldAtEnd( true );

				fadeAnim1.addAnimation( a1 );
			}			
			{
				GLScaleAnimation g1 = new GLScaleAnimation(1.0f, 17.5f, 1.0f, 17.5f,  GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f);
				g1.setDuration( 1000L );
				g1.setInterpolator(	new DecelerateInterpolator()	);
				g1.setHoldAtEnd(true);
				fadeAnim1.addAnimation( g1 );
			}

			
			fadeAnim2	= new AnimSet(); 
			fadeAnim2.setInheritState(true); 
			{
				AlphaFade a2 = new AlphaFade( 1.0f, 0.0f );
				a2.setStartOffset(700);
				a2.setDuration(300);
				a2.setHoldAtEnd( true );

				fadeAnim2.addAnimation( a2 );
			}
			{
				GLScaleAnimation g2 = new GLScaleAnimation(1.0f, 17.5f, 1.0f, 17.5f,  GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f);
				g2.setDuration( 1000L );
				g2.setInterpolator(	new DecelerateInterpolator()	);
				g2.setHoldAtEnd(true);
				fadeAnim2.addAnimation( g2 );
			}

		
		}catch( Exception e ){ 
			GlUtils.logException( this.getClass().getSimpleName(), e);
		}
	}

	@Override
	public void play() {
			sprite1.setLayerId(View.VISIBLE);
			sprite2.setLayerId(View.VISIBLE);
			sprite3.setLayerId(View.VISIBLE);
			
			// stagger the three sprites by starting the first two in the past
			sprite1.startAnimationAt( fadeAnim1 , System.currentTimeMillis() - 200L);
			// Example: with sprite2 starting 400 ms into its timeline, its fade-out starts 300 ms
			// after play and ends at 600. sprite1's fade-out runs from 500 to 800 ms and sprite3's
			// from 700 to 1000 ms.
			sprite2.startAnimationAt( fadeAnim2 , System.currentTimeMillis() - 400L);
			sprite3.startAnimation( fadeAnim3 );
	}

	@Override
	public void release() {
		// The base release runs first, then the animation sets are dropped.
		super.release();
		fadeAnim3=null;
		fadeAnim1 = null;
		fadeAnim2 = null;
	}

}
