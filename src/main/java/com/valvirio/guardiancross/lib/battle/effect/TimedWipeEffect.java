/*
 * Sweeps an additively blended bar down the frame without the animation classes. play only records
 * startTime. Each advanceAnimation tick sizes and places the bar from the wall-clock time elapsed
 * since play.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class TimedWipeEffect extends EffectBase {
	private GLView bar;
	public long startTime;
	public float durationScale;
	
	public TimedWipeEffect( Context context, Rect frame )
	{
		super( context, frame );
		if ( frame != null )
		{
			setBoundsFromRect( frame );
			try {
				bar = new GLView( "btl_eff17_1.png" );
				// GL_SRC_ALPHA with GL_ONE adds the bar's colour onto what is already drawn.
				bar.setBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE );
				bar.setBoundsFromRect( frame );
				bar.setLayerId( 4 );
				addView( bar );
			} catch ( Exception ex ) {
				GlUtils.logDebugTagged( "GLView", "GLView throw exception." );
			}
			durationScale = 1.0f;
		}
	}

	@Override
	public void release() {
		removeAllViews();
	}

	@Override
	public void play() {
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void advanceAnimation( long delta )
	{
		super.advanceAnimation( delta );
		if ( bar != null )
		{
			// Before play runs, startTime is 0, so diff is very large, ratio is at least 1 and the
			// bar has zero thickness.
			long diff = System.currentTimeMillis() - startTime;
			Rect frame = getRect();
			float max_width = (float) frame.width();
			float height = (float) frame.height() * 0.25f;
			// The full sweep lasts 166 × 3 = 498 ms at durationScale 1.
			float pattern = (166 * durationScale ) * 3.0f;
			float ratio = 0f;
			// A zero or negative scale leaves ratio at 0.
			if ( pattern > 0f )
			{
				ratio = (float)diff / pattern;
			}
			float alpha = 1.0f;
			
			// Alpha ramps up over the first quarter, stays 1 through the middle half, ramps down
			// over the last quarter and is 0 after. diff 100 of 498 gives ratio about 0.2 and
			// alpha 0.8.
			if ( ratio >= 1 )
			{
				alpha = 0;
			} else if ( ratio >= 0.75f )
			{
				alpha = (1.0f - ratio) / 0.25f;
			} else if ( ratio >= 0.25f )
			{
				;
			} else {
				// 0 - 0.24f
				alpha = ratio / 0.25f;
			}
			
			// The bar's y follows ratio from the top to the bottom of the frame.
			float y = ratio * frame.height();
			// The bar thickness is alpha times a quarter of the frame height; a frame 400 high
			// gives at most 100 pixels.
			float width = alpha * height;
			
			bar.setDefaultSize( (int)Math.ceil( max_width ), (int)Math.ceil( width ) );
			bar.setPositionXY( 0, y );
			bar.setLayerId( 0 );
		}
	}
	
}
