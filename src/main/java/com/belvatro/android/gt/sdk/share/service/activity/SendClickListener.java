package com.belvatro.android.gt.sdk.share.service.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.belvatro.android.gt.sdk.push.util.ResourceUtil;

/**
 * Sends the post unless it is empty or over the word limit.
 */
class SendClickListener implements View.OnClickListener
{
  final WeiboShareActivity activity;

  SendClickListener(WeiboShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    String text = activity.messageEdit.getText().toString();
    if (TextUtils.isEmpty(text.trim()))
    {
      Toast.makeText(activity, ResourceUtil.getStringId(activity, "sharesdk_error_empty"), Toast.LENGTH_SHORT).show();
      return;
    }
    if (activity.exceedsLimit(text))
    {
      Toast.makeText(activity, ResourceUtil.getStringId(activity, "sharesdk_error_too_many_words"), Toast.LENGTH_SHORT).show();
      return;
    }
    activity.progressDialog = new ProgressDialog(activity);
    activity.progressDialog.setMessage(activity.getString(ResourceUtil.getStringId(activity, "sharesdk_message_sending")));
    activity.progressDialog.show();
    activity.sendWeibo();
  }
}
