/*
 * Moves one additively blended sprite from the bottom of the bounds to the top. The sprite's drawn
 * height grows as it fades in and shrinks again near the end. advanceAnimation drives it on each
 * tick from the wall clock, not an animation object; play only records startTime. Before play
 * startTime is 0, so t is far past 1 and the sprite is drawn with zero height.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES11;
import android.view.View;

import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class RisingEffect extends EffectBase {
	private GLView sprite;
	public  float scale;
	public  long  startTime;

	public RisingEffect( Context context, Rect bounds ){
		super( context, bounds );

		if( bounds == null ) return;

		setBoundsFromRect(bounds);
		try {
			sprite = new GLView( "btl_eff13_1.png" );
			// GL_SRC_ALPHA with GL_ONE adds the sprite's alpha-weighted color onto what is already
			// drawn, so it only brightens.
			sprite.setBlendFunc( GLES11.GL_SRC_ALPHA, GLES11.GL_ONE );
			sprite.setBoundsFromRect(bounds);
			sprite.setLayerId(View.INVISIBLE);
			addView(sprite);
		}catch ( Exception e ) {
			GlUtils.logDebugTagged("GLView","GLView throw exception.");
		}

		scale = 1.0f;
	}

	@Override
	public void release() {
		this.removeAllViews();
	}

	@Override
	public void play() {
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void advanceAnimation(long current){
		super.advanceAnimation(current);

		if( sprite == null ) return;

		long passage = System.currentTimeMillis() - startTime;

		Rect bounds = getRect();
		float w		= bounds.width();
		float hmax	= bounds.height() * 0.25f;
		// At scale 1 the full rise lasts 498 ms.
		float period = 166.0f * scale * 3.0f;

		float t;
		// A scale of 0 or less would make the period non-positive, so t is pinned to 0 rather than
		// dividing by it.
		if( period > 0.0f ) t = passage / period;
		else                t = 0.0f;

		// fade in over the first quarter, fade out over the last quarter
		float a;
		// Example: t 0.1 gives a 0.4, t 0.5 gives 1 and t 0.9 gives 0.4; past the end the sprite
		// collapses to zero height.
		if     ( t >= 1.0f  ) a = 0.0f;
		else if( t >= 0.75f ) a = (1.0f - t) / 0.25f;
		else if( t >= 0.25f ) a = 1.0f;
		else                  a = t          / 0.25f;

		// With a bounds height of 200 and t 0.5 the sprite sits at y 100, drawn 50 high (a quarter
		// of 200 times a 1).
		float h		= bounds.height() * (1.0f - t);
		// Math.ceil turns any nonzero fractional height into at least one pixel.
		sprite.setDefaultSize( (int)Math.ceil(w), (int)Math.ceil(hmax * a) );
		sprite.setPositionXY( 0.0f, h );
		sprite.setLayerId(View.VISIBLE);
	}
}
