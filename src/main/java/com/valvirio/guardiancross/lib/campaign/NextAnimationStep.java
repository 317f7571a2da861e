/*
 * Runnable for each later animation step; advanceAnimation schedules a new one after every step
 * below 5.
 */
package com.valvirio.guardiancross.lib.campaign;

class NextAnimationStep
  implements Runnable
{
  final LoginBonusView loginBonusView;
  
  NextAnimationStep(LoginBonusView loginBonusView)
  {
    this.loginBonusView = loginBonusView;
  }
  
  @Override
  public void run()
  {
    this.loginBonusView.advanceAnimation();
  }
}
