package com.belvatro.android.gt.sdk.share.service.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Message 5: the account is authorized, fetch its screen name.
 */
class WeiboHandler extends Handler
{
  final WeiboShareActivity activity;

  WeiboHandler(WeiboShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    if (msg.what == 5)
    {
      activity.fetchUserInfo();
    }
  }
}
