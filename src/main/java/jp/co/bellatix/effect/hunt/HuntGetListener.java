/*
 * Animation listener that EffectHuntGet attaches to its white flash; it ignores start and end, and
 * on each repeat hides the effect's white box by moving it to layer 8.
 */
package jp.co.bellatix.effect.hunt;

import jp.co.bellatix.gl.GLAnimation;
import jp.co.bellatix.gl.GLAnimationListener;

class HuntGetListener implements GLAnimationListener
{
	final EffectHuntGet effect;
	HuntGetListener(EffectHuntGet effect)
	{
		this.effect = effect;
	}
	
	@Override
	public void onStart(GLAnimation glAnimation)
	{
		
	}
	@Override
	public void onEnd(GLAnimation glAnimation)
	{
		
	}
	@Override
	public void onRepeat(GLAnimation glAnimation)
	{
		// 白箱を非表示。
		effect.whiteView.setLayerId(8);
	}
}
