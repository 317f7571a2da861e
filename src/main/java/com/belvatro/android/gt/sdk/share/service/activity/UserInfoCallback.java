package com.belvatro.android.gt.sdk.share.service.activity;

import com.belvatro.android.gt.sdk.share.service.WeiboAccessTokenUtil;
import com.belvatro.android.gt.sdk.share.service.WeiboShareService;
import com.belvatro.android.gt.sdk.share.util.AsyncWebRunner.RequestListener;
import com.belvatro.android.gt.sdk.share.util.ShareLog;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the account's screen_name; an expired token (error 21332) is cleared and authorized again.
 */
class UserInfoCallback implements RequestListener
{
  final WeiboShareActivity activity;

  UserInfoCallback(WeiboShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onComplete(String response)
  {
    try
    {
      final String screenName = new JSONObject(response).optString("screen_name", "");
      activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          activity.showScreenName(screenName);
        }
      });
    }
    catch (JSONException e)
    {
      ShareLog.e("WeiboShareActivity", "e", e);
    }
  }

  @Override
  public void onError(WeiboException e)
  {
    ShareLog.e("WeiboShareActivity", "e", e);
    if (WeiboShareService.handleSendFailureNeedClearToken(activity, e.getMessage()))
    {
      WeiboAccessTokenUtil.clear(activity);
      activity.runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          activity.refreshAccountState();
        }
      });
    }
  }
}
