package com.belvatro.android.gt.sdk.share.service.activity;

import android.view.View;

class ChangeAccountClickListener implements View.OnClickListener
{
  final WeiboShareActivity activity;

  ChangeAccountClickListener(WeiboShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    activity.logoutAccount();
  }
}
