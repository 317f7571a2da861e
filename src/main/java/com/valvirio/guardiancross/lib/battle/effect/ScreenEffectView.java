/*
 * Builds a screen overlay whose animations all start in the constructor, so play() does nothing.
 * It adds two btl_eff38_3.png strips, one at the bottom edge and one at the top. It also adds two
 * wide strips centred on the view: btl_eff38_1.png started with play(), and btl_eff38_2.png
 * started with playHide().
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;

import jp.co.bellatix.log.GlUtils;

public class ScreenEffectView extends EffectBase {

	public ScreenEffectView(Context context, Rect rect) {
		super(context, rect);
		
		setBoundsFromRect(rect);
		
		try {
			
			SlideInEffect flipV = new SlideInEffect(this, "btl_eff38_3.png");
			// The strip is 10% of the view tall and placed at y equal to the view height.
			flipV.setPositionAndSize(0, rect.height(), rect.width(), (float)rect.height()*0.1f);
			addView(flipV);
			flipV.buildAnimation(1);
			
			SlideInEffect flipH = new SlideInEffect(this, "btl_eff38_3.png");
			flipH.setPositionAndSize(0, 0, rect.width(), (float)rect.height()*0.1f);
			// The same texture at the top, given the UV rect (1, 0, 0, 1) and built with 0 instead
			// of 1.
			flipH.setUvRect(1, 0, 0, 1);
			addView(flipH);
			flipH.buildAnimation(0);
			
			PulseEffect pulse = new PulseEffect(this, "btl_eff38_1.png");
			// Each centred strip is 1.1× the view width and 70/260 of it tall. The second strip
			// computes this in integer math; for example, 260 wide gives 70.
			pulse.setPositionAndSize(0, 0, 1.1f * (float)rect.width(), (float)rect.width() * 70.0f / 260.0f);
			pulse.centerAt(rect.width() / 2, rect.height() / 2);
			addView(pulse);
			pulse.play();
			
			PulseEffect roll = new PulseEffect(this, "btl_eff38_2.png");
			roll.setPositionAndSize(0, 0, 1.1f * rect.width(), rect.width() * 70 / 260);
			roll.centerAt(rect.width() / 2, rect.height() / 2);
			addView(roll);
			roll.playHide();
		} catch (Exception e) {
			// A failure logs and skips the remaining children.
			GlUtils.logException(getClass().getSimpleName(), e);
		}
	}

	/**
	 * Empty, because everything was started at construction.
	 */
	@Override
	public void play()
	{
	}

}
