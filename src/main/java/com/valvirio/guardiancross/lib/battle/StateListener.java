/*
 * A single callback that carries a boolean show flag.
 */
package com.valvirio.guardiancross.lib.battle;

public interface StateListener {
  public abstract void onStateChanged(boolean show);
}
