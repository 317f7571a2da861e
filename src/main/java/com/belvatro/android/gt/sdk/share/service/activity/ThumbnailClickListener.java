package com.belvatro.android.gt.sdk.share.service.activity;

import android.view.View;

import com.belvatro.android.gt.sdk.share.util.BitmapUtil;

/**
 * Tapping the thumbnail takes the picture out of the post.
 */
class ThumbnailClickListener implements View.OnClickListener
{
  final WeiboShareActivity activity;

  ThumbnailClickListener(WeiboShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    v.setVisibility(View.GONE);
    BitmapUtil.recycle(activity.image);
    activity.image = null;
  }
}
