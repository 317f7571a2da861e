/*
 * Animation listener that releases the campaign code view when an animation ends; start and repeat
 * events do nothing.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.view.animation.Animation;

class AnimationEndListener
  implements Animation.AnimationListener
{
  final CampaignCodeView campaignView;
  
  AnimationEndListener(CampaignCodeView campaignView)
  {
    this.campaignView = campaignView;
  }
  
  @Override
  public void onAnimationEnd(Animation animation)
  {
    this.campaignView.release();
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {}
  
  @Override
  public void onAnimationStart(Animation animation) {}
}
