/*
 * Shows the owner's child view with id 10000. It changes a View, so it must run on the UI thread.
 */
package com.valvirio.guardiancross.lib.battle;

import android.view.View;

class ShowOverlayTask implements Runnable {
  final BattleView2 owner;
  
  ShowOverlayTask(BattleView2 owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.findViewById(10000).setVisibility(View.VISIBLE);
  }

}
