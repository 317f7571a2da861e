/*
 * Callbacks through which the login bonus view reports that it closed or that loading failed.
 */
package com.valvirio.guardiancross.lib.campaign;

public abstract interface LoginBonusListener
{
  public abstract void onClosed();
  
  public abstract void onFailed();
}
