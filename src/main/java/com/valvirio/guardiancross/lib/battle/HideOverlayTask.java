/*
 * Hides the owner's child view with id 10000. INVISIBLE keeps its layout space. It changes a View,
 * so it must run on the UI thread.
 */
package com.valvirio.guardiancross.lib.battle;

import android.view.View;

class HideOverlayTask implements Runnable{
  final BattleView2 owner;

  HideOverlayTask(BattleView2 owner){
    this.owner = owner;
  }

  @Override
  public void run(){
    this.owner.findViewById(10000).setVisibility(View.INVISIBLE);
  }

}
