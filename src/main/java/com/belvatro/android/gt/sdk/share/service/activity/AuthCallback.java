package com.belvatro.android.gt.sdk.share.service.activity;

import com.belvatro.android.gt.sdk.share.service.WeiboShareService.RequestOauth2AccessTokenListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * A granted token is already stored, so the screen reloads the account; without one the screen
 * closes.
 */
class AuthCallback implements RequestOauth2AccessTokenListener
{
  final WeiboShareActivity activity;

  AuthCallback(WeiboShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onComplete(final Oauth2AccessToken token)
  {
    activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (token != null)
        {
          activity.refreshAccountState();
        }
        else
        {
          activity.finish();
        }
      }
    });
  }
}
