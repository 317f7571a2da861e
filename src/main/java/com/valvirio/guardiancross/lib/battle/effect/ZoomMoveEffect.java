/*
 * Flies a sprite toward target in three stages. The sprite fades in while shrinking to 0.2, the
 * whole effect then moves up and over toward target, and the sprite grows back while fading out.
 * The sprite's two stages run through a GLAnimationChain. The move is started on the effect itself
 * at a wall-clock time 200 ms ahead (scaled). durationScale is not set in the constructor, so it
 * is 0 unless the caller sets it. target must be set before play.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLAnimationChain;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class ZoomMoveEffect extends EffectBase {
	private GLView sprite;
	public Point target = new Point();
	public float durationScale;
	public ZoomMoveEffect( Context context, Rect frame )
	{
		super( context, frame );
		if ( frame != null )
		{
			setBoundsFromRect( frame );
			try {
				// On a load failure sprite stays null after the exception is logged.
				sprite = new GLView( "btl_eff23_1.png" );
				sprite.setPositionAndSize( 0, 0, frame.width(), frame.height() );
				sprite.setAlpha( 0 );
				addView( sprite );
			} catch ( Exception ex )
			{
				GlUtils.logException( this.getClass().getSimpleName(), ex );
			}
		}
	}

	@Override
	public void release()
	{
		sprite = null;
		removeAllViews();
	}
	
	@Override
	public void play() {
		Rect rect = getRect();
		Rect att_rect = sprite.getRect();
		GLAnimationChain aniseq = new GLAnimationChain( sprite );
		DecelerateInterpolator deceleInterpolator = new DecelerateInterpolator();
		AccelerateInterpolator acceleInterpolator = new AccelerateInterpolator();
		
		// 0 - 200
		{
			AnimSet group = new AnimSet();
			{
				// alpha
				AlphaFade fade = new AlphaFade( 0, 1 );
				fade.setDuration( (long)(200 * durationScale) );
				group.addAnimation( fade );
				
				// scale
				GLScaleAnimation scale = new GLScaleAnimation( 1.0f, 0.2f, 1.0f, 0.2f, att_rect.width()/2, att_rect.height()/2 );
				scale.setDuration( (long)(200 * durationScale) );
				group.addAnimation( scale );
				
				group.setHoldAtEnd( true );
			}
			aniseq.add( group, 0 );
		}
		
		// 200 -
		{
			AnimSet group = new AnimSet();
			// up
			{
				// The effect rises by half its height over 150 ms at scale 1.
				TranslateAnimation2 up = new TranslateAnimation2( 0, 0, 0, -rect.height()/2 );
				up.setDuration( (long)(150 * durationScale) );
				up.setRepeatCount( 0f );
				up.setRepeatMode( Animation.REVERSE );
				up.setInterpolator( deceleInterpolator );
				group.addAnimation( up );
			}
			
			// up to target
			{
				// The x move puts the effect's centre on target.x and the y move puts its top on
				// target.y. left 100 and width 200 with target.x 500 give dx 300.
				TranslateAnimation2 move = new TranslateAnimation2( 0, target.x-(rect.left + rect.width()/2), 0, target.y-rect.top );
				move.setDuration( (long)(300 * durationScale) );
				move.setInterpolator( deceleInterpolator );
				group.addAnimation( move );
			}
			
			group.setHoldAtEnd( true );
			
			// This group starts on the effect, not the sprite, 200 ms (scaled) from now, when the
			// first chain stage ends.
			long musecAnim = System.currentTimeMillis() + (long)(200 * durationScale);
			startAnimationAt( group, musecAnim );
		}
		
		{
			AnimSet group = new AnimSet();
			{
				// scale
				GLScaleAnimation scale = new GLScaleAnimation( 0.2f, 1.0f, 0.2f, 1.0f, att_rect.width()/2, att_rect.height()/2 );
				scale.setDuration( (long)(300 * durationScale) );
				scale.setInterpolator( acceleInterpolator );
				group.addAnimation( scale );
				
				// alpha
				AlphaFade fade = new AlphaFade( 1, 0 );
				fade.setDuration( (long)(300 * durationScale) );
				fade.setInterpolator( acceleInterpolator );
				group.addAnimation( fade );
				
				group.setHoldAtEnd( true );
			}
			// This stage is queued with 300 ms (scaled) as its chain time, against 0 for the first
			// stage.
			aniseq.add( group, (long)(300 * durationScale) );
		}
		
		aniseq.start();
		
		// The sprite was built at alpha 0; it is set to 1 once the chain has started.
		sprite.setAlpha( 1.0f );
	}
	
	@Override
	public void centerAt( int x, int y )
	{
		super.centerAt( x, y );
	}
	
	public Point getCenter()
	{
		// The result is a new Point at the centre of the effect's rect, in the same coordinates
		// that getRect uses.
		Rect rcEffect = getRect();
		return new Point( rcEffect.centerX(), rcEffect.centerY() );
	}
}
