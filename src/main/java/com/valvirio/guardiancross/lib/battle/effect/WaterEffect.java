/*
 * Loops eight frames in reverse order over the base class's initialRect, each frame shown for an
 * equal share of 400 ms times scale. Frame times are fixed when the frames are added in the
 * constructor, so changing scale afterwards does not retime an existing instance. play only starts
 * the loop, so it needs a non-null initialRect at construction.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import java.util.ArrayList;

import jp.co.bellatix.gl.FrameAnimation;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.log.GlUtils;

public class WaterEffect extends EffectBase {
	/**
	 * Static and reset to 1 by every new instance, so a value set before construction is
	 * overwritten.
	 */
	public static float scale;

	private ArrayList<String>	frameNames = new ArrayList<String>();

	private FrameAnimation		frameAnim;

	public WaterEffect( Context context, Rect bounds, float angle ){
		super( context, bounds );
		frameNames.add( "btl_eff2_6_1.png");
		frameNames.add( "btl_eff2_6_2.png");
		frameNames.add( "btl_eff2_6_3.png");
		frameNames.add( "btl_eff2_6_4.png");
		frameNames.add( "btl_eff2_6_5.png");
		frameNames.add( "btl_eff2_6_6.png");
		frameNames.add( "btl_eff2_6_7.png");
		frameNames.add( "btl_eff2_6_8.png");

		// 初期化

		if( initialRect == null ) return;

		scale = 1.0f;
		if( frameNames != null ) {
			// At scale 1 this is 0.4 * 1000 / 8 = 50 ms per frame.
			float frameInterval = ( 0.4f * scale * 1000  ) / (float)frameNames.size();
			frameAnim = new FrameAnimation();
			for ( int i = 0; i < frameNames.size(); i++ ) {
				if ( frameNames.get(i) != null ) {
					frameAnim.addFrame( (int)frameInterval,frameNames.get( i ));
				}
			}
			frameAnim.setLoop( true );
			frameAnim.setReverseOrder( true );
			frameAnim.setPositionXY( initialRect.left, initialRect.top );
			GlUtils.logInfo("BattleGL", "WaterView.animeView : " + initialRect);
			frameAnim.setSize(new Size( initialRect.width(), initialRect.height() ));
		}
		addView( frameAnim );
	}

	@Override
	public void release() {
		super.release();
		if( frameNames != null ) {
			frameNames.clear();
			frameNames = null;
		}
		// frameAnim is only dropped here; the base release runs first.
		frameAnim = null;
	}
	@Override
	public void play() {
		frameAnim.start();
	}
}
