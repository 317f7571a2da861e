/*
 * Routes a ModalView's delayed messages to its actions: 1 confirms, 2 cancels, 3 enables the
 * buttons and 4 dismisses. Any other code is ignored.
 */
package com.valvirio.guardiancross.lib.ui;

import android.os.Handler;
import android.os.Message;

import jp.co.fentevan.payment.RootViewController;

public class ModalHandler extends Handler
{
  final ModalView modalView;

  public ModalHandler(ModalView modalView)
  {
    this.modalView = modalView;
  }

  /**
   * A repost carries only the code. For example, with a timeout of 4000 ms the message is retried
   * every 2000 ms until the indicator hides.
   */
  @Override
  public void dispatchMessage(Message message) {
    // While the indicator is shown, the message is postponed by half the timeout
    if ((this.modalView.handler != null) && (this.modalView.timeout > 0L) && (RootViewController.isIndicatorVisible()))
      this.modalView.handler.sendEmptyMessageDelayed(message.what, this.modalView.timeout / 2L);
    else if (message.what == 1)
      this.modalView.onConfirm();
    else if (message.what == 2)
      this.modalView.onCancel();
    else if (message.what == 3)
      this.modalView.enableButtons();
    else if (message.what == 4)
      this.modalView.dismiss();
  }
}
