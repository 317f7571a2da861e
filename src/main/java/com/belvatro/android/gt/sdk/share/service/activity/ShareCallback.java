package com.belvatro.android.gt.sdk.share.service.activity;

import com.belvatro.android.gt.sdk.share.Share;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi.HandShareListener;
import com.belvatro.android.gt.sdk.share.service.WeiboAccessTokenUtil;
import com.belvatro.android.gt.sdk.share.service.WeiboShareService;
import com.belvatro.android.gt.sdk.share.util.AsyncWebRunner.RequestListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Result of sending the post: 0 closes the screen; a failure keeps it open, and an expired token
 * (error 21332) is cleared so the account is authorized again.
 */
class ShareCallback implements RequestListener
{
  final WeiboShareActivity activity;

  ShareCallback(WeiboShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onComplete(final String response)
  {
    activity.resultCode = 0;
    activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        dismissProgress();
        HandShareListener l = Share.getWeiboShareListenter();
        if (l != null)
        {
          l.onShareCallback(0, response);
        }
        activity.finish();
      }
    });
  }

  @Override
  public void onError(final WeiboException e)
  {
    activity.resultCode = -1;
    final boolean clearToken = WeiboShareService.handleSendFailureNeedClearToken(activity, e.getMessage());
    if (clearToken)
    {
      WeiboAccessTokenUtil.clear(activity);
    }
    activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        dismissProgress();
        HandShareListener l = Share.getWeiboShareListenter();
        if (l != null)
        {
          l.onShareCallback(-1, e.getMessage());
        }
        if (clearToken)
        {
          activity.refreshAccountState();
        }
      }
    });
  }

  private void dismissProgress()
  {
    if (activity.progressDialog != null)
    {
      activity.progressDialog.dismiss();
      activity.progressDialog = null;
    }
  }
}
