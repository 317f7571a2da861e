/*
 * Runnable that runs one advanceAnimation step; buildGrid schedules it 400 after building the
 * grid, for step 0.
 */
package com.valvirio.guardiancross.lib.campaign;

class DelayedAnimationStep
  implements Runnable
{
  final LoginBonusView loginBonusView;
  
  DelayedAnimationStep(LoginBonusView loginBonusView)
  {
    this.loginBonusView = loginBonusView;
  }
  
  @Override
  public void run()
  {
    this.loginBonusView.advanceAnimation();
  }
}
