/*
 * Moves the quest screen's panels back to their saved centers once an animation ends.
 * QuestSelectView shifts its character, fame and quest panels off position, then starts a
 * zero-length animation with this listener. The end callback puts each panel back where it was.
 */
package com.valvirio.guardiancross.lib.quest;

import android.graphics.Point;
import android.view.View;
import android.view.animation.Animation;

class QuestAnimationListener implements Animation.AnimationListener
{
	final QuestSelectView screen;
	
	private final Point charaCenter;
	
	private final Point fameCenter;
	
	private final Point normalCenter;
	
	private final Point limitedCenter;
	
	QuestAnimationListener(QuestSelectView screen, Point charaCenter, Point fameCenter, Point normalCenter, Point limitedCenter)
	{
		this.screen = screen;
		this.charaCenter = charaCenter;
		this.fameCenter = fameCenter;
		this.normalCenter = normalCenter;
		this.limitedCenter = limitedCenter;
	}

	/**
	 * The limited panel is moved back only while visible, the same test animateIn uses before
	 * shifting it; the saved centers are taken before any shift.
	 */
	@Override
	public void onAnimationEnd(Animation animation)
	{
    	//キャラ画像
    	this.screen.charaView.setCenter(this.charaCenter.x, this.charaCenter.y);
    	
    	//名声値
    	this.screen.fameBase.setCenter(this.fameCenter.x, this.fameCenter.y);
    	
    	//ノーマルクエスト
    	this.screen.normalBase.setCenter(this.normalCenter.x, this.normalCenter.y);
    	
    	//リミテッドクエスト
    	if(this.screen.limitedBase.getVisibility() == View.VISIBLE)
    	{
    		this.screen.limitedBase.setCenter(this.limitedCenter.x, this.limitedCenter.y);
    	}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
