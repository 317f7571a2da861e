/*
 * Bridges a dialog button click to GameConnection.handleAlertClick, passing the button id fixed at
 * construction together with the dialog's which argument, so one handler can tell the buttons
 * apart.
 */
package com.valvirio.guardiancross.lib.ability;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
  final GameConnection owner;
  private final int buttonId;

  ChoiceClickListener(GameConnection owner, int buttonId) {
    this.owner = owner;
    this.buttonId = buttonId;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    owner.handleAlertClick(buttonId, which);
  }
}
