/*
 * Changes the second pass of the area-name fade so it waits 1000 ms and then fades out over 1000
 * ms.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.view.animation.Animation;

class HuntAreaAnimationListener implements Animation.AnimationListener
{
	// 親
	final HuntAreaView view;
	
	HuntAreaAnimationListener(HuntAreaView inView)
	{
		view = inView;
	}
	
	@Override
	public void onAnimationEnd(Animation animation)
	{

	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		// 折り返し時は開始待ちと再生時間を1秒ずつに変更
		animation.setStartOffset(1000);
		// With the 500 ms fade-in from HuntAreaView.show, the reverse pass ends at 500 + 1000 +
		// 1000 = 2500 ms, the same delay as that view's finish timer.
		animation.setDuration(1000);
	}

	@Override
	public void onAnimationStart(Animation animation)
	{

	}

}
