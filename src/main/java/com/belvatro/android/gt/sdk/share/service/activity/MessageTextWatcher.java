package com.belvatro.android.gt.sdk.share.service.activity;

import android.text.Editable;
import android.text.TextWatcher;

class MessageTextWatcher implements TextWatcher
{
  final WeiboShareActivity activity;

  MessageTextWatcher(WeiboShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    activity.updateLimitText(s.toString());
  }
}
