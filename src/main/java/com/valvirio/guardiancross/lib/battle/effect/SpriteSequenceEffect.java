/*
 * Shows an eight-image frame animation that fills the effect. play sets that animation's duration
 * to 0.4 times the public field opacity.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import jp.co.bellatix.gl.FrameAnimation;

public class SpriteSequenceEffect extends EffectBase {
	private FrameAnimation sprites;
	/**
	 * An origin-based rect of the frame's size, so the frames fill the effect in its own local
	 * coordinates.
	 */
	private Rect _bounds; // GLVieW Rect
	public float opacity;
	
	public SpriteSequenceEffect( Context context, Rect frame )
	{
		super( context, frame );
		// With a null frame sprites stays null and opacity keeps its default of 0.
		if ( frame != null )
		{
			setBoundsFromRect( frame );
			sprites = new FrameAnimation();
			sprites.addFile( "btl_eff11_3_1.png" );
			sprites.addFile( "btl_eff11_3_2.png" );
			sprites.addFile( "btl_eff11_3_3.png" );
			sprites.addFile( "btl_eff11_3_4.png" );
			sprites.addFile( "btl_eff11_3_5.png" );
			sprites.addFile( "btl_eff11_3_6.png" );
			sprites.addFile( "btl_eff11_3_7.png" );
			sprites.addFile( "btl_eff11_3_8.png" );
			
			_bounds = new Rect( 0, 0, frame.width(), frame.height() );
			
			sprites.setBoundsFromRect( _bounds );
			addView( sprites );
			opacity = 1.0f;
		}
	}

	@Override
	public void release()
	{
		// The reference is dropped first; removeAllViews then detaches the frame animation from
		// the effect.
		if ( sprites != null ) sprites = null;
		removeAllViews();
	}
	
	@Override
	public void play() {
		// opacity works here as a duration multiplier: 1.0 gives 0.4 and 2.0 gives 0.8, in
		// whatever unit FrameAnimation uses.
		sprites.setDuration( 0.4f * opacity, false );
	}

}
