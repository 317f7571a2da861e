package com.belvatro.android.gt.sdk.share.service.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
  final WeiboShareActivity activity;

  CloseClickListener(WeiboShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    activity.finish();
  }
}
