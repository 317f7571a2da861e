package com.valvirio.guardiancross.lib.campaign;

import android.view.animation.Animation;

/**
 * Enables the close button once the web view has faded in; it is built disabled.
 */
class TitleWebViewShowAnimationListener
  implements Animation.AnimationListener
{
  final TitleWebViewShowRunnable runnable;
  
  TitleWebViewShowAnimationListener(TitleWebViewShowRunnable runnable)
  {
    this.runnable = runnable;
  }
  
  @Override
  public void onAnimationEnd(Animation animation)
  {
    if (this.runnable.owner.closeButton != null) {
      this.runnable.owner.closeButton.setEnabled(true);
    }
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {}
  
  @Override
  public void onAnimationStart(Animation animation) {}
}
