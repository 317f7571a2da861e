package com.valvirio.guardiancross.lib.ui;

import android.graphics.PointF;
import android.widget.ScrollView;

/**
 * スクロールビュー制御コールバック.
 * 
 * @category UI
 *
 */

public interface ScrollCallback
{
	/**
	 * スクロールビューアタッチコールバック.
	 * @param view スクロールビュー.
	 */
	abstract public void onScrollViewAttached( ScrollView view );
	/**
	 * ポイント変更コールバック.
	 * @param point ポイント
	 */
	abstract public void onPointChanged( PointF point );
};
