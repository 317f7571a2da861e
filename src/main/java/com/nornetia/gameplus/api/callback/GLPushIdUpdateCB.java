/*
 * Callback for a push-id check that reports an unchanged id, a changed id, or an error text.
 */
package com.nornetia.gameplus.api.callback;

public abstract interface GLPushIdUpdateCB
{
  public abstract void onNoUpdate(String pushId);

  public abstract void onHasUpdate(String pushId);

  public abstract void onError(String error);
}
