/*
 * Tied to the fade that advanceAnimation starts on flashView at step 2; it needs flashView to
 * exist, which step 0 ensures.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.view.View;
import android.view.animation.Animation;

/**
 * Keeps the white flash view visible only while its fade runs, and invisible after.
 */
class FlashAnimationListener
  implements Animation.AnimationListener
{
  final LoginBonusView loginBonusView;
  
  FlashAnimationListener(LoginBonusView loginBonusView)
  {
    this.loginBonusView = loginBonusView;
  }
  
  @Override
  public void onAnimationEnd(Animation animation)
  {
    this.loginBonusView.flashView.setVisibility(View.INVISIBLE);
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {}
  
  @Override
  public void onAnimationStart(Animation animation)
  {
    // Making it visible here undoes the INVISIBLE set at step 0, so the fade can be seen.
    this.loginBonusView.flashView.setVisibility(View.VISIBLE);
  }
}
