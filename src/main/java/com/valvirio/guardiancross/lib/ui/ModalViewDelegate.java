/*
 * Receives a ModalView's outcome: onConfirmed or onModalClosed first, then onDismissed.
 */
package com.valvirio.guardiancross.lib.ui;

import android.view.View;

public abstract interface ModalViewDelegate
{
  public abstract void onConfirmed(View view);

  public abstract void onModalClosed(View view);

  public abstract void onDismissed(View view);
}
