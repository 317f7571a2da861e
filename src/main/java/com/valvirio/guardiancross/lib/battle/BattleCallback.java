/*
 * Callbacks that BattleView3 raises on its listener for touch, surface creation and confirm taps.
 */
package com.valvirio.guardiancross.lib.battle;

import java.util.EventListener;

public abstract interface BattleCallback extends EventListener{
  /**
   * BattleView3.onTouch passes true on a press inside the skip button, and false on release,
   * cancel, or a touch that lands or moves outside it.
   */
  public abstract void setSkipEnabled(boolean displayed);

  public abstract void onSurfaceCreated();

  public abstract void onBattleReset();
}
