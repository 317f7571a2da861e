/*
 * Shows an area-name image that fades in and then out, and then reports completion. The
 * constructor takes the image view from the supplied LayoutBuilder. show loads the bitmap, runs a
 * reversing AlphaAnimation whose repeat timing HuntAreaAnimationListener stretches, and posts a
 * 2500 ms message to a new HuntAreaHandler. When that message arrives, the handler calls finish,
 * which passes a fixed key to the listener. show can run again, because it first removes the child
 * view and cancels any pending timer.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

//
//	ハンティング進行のお知らせ（エリア名表示）
//
public class HuntAreaView extends FrameLayout
{
	// メッセージハンドラ
	public HuntAreaHandler handler;
	
	// 各ビュー
	private ImageSubView areaView;
	
	// リスナ
	private OnCompleteListener listener;
	
	// コンストラクタ
	public HuntAreaView(Context context, LayoutBuilder layout, OnCompleteListener listener)
	{
		super(context);
		
		// リスナ
		this.listener = listener;
	
		// レイアウト
		areaView = 
			(ImageSubView)layout.createView("hunt_area_name");
	}
	
	// 表示
	public void show(Bitmap areaImage)
	{
		// まずは初期化
		removeAllViews();
		
		// レイアウトへ反映
		areaView.setImageBitmap(areaImage);
		
		// Viewを追加
		addView(areaView);
		
		// フェードインして折り返しでフェードアウト
		AlphaAnimation al = new AlphaAnimation(0.0f, 1.0f);
		// Keeps the last alpha after the run ends; after the reverse pass that alpha is 0, so the
		// image stays hidden.
		al.setFillAfter(true);
		al.setDuration(500);
		// One repeat in REVERSE mode gives two passes, 0 to 1 and then 1 to 0. The listener makes
		// the second pass longer.
		al.setRepeatCount(1);
		al.setRepeatMode(Animation.REVERSE);
		al.setAnimationListener(new HuntAreaAnimationListener(this));
		areaView.startAnimation(al);
		
		
		// タイマを設定。あとはアニメーションにまかせる
		if (handler != null)
		{
			// Cancels a timer left by an earlier show, so that timer cannot call finish before
			// this run's 2500 ms are up.
			handler.removeMessages(1);
			handler = null;
		}
		
		handler = new HuntAreaHandler(this);		
		// Matches the animation's total length of 500 + 1000 + 1000 ms.
		handler.sendEmptyMessageDelayed(1, 2500);
	}
	
	// タイマ経過完了
	public void finish()
	{
		if (handler != null)
		{
			handler = null;
		}	
				
		if (listener != null)
		{
			// The fixed string tells the listener which overlay has finished.
			listener.onComplete("areamame");		
		}
	}
	
	// 開放処理
	public void release()
	{
		// ハンドラを削除
		if (handler != null)
		{
			handler = null;
		}
		
		// ビュー系の開放
		AndroidUtil.removeAllChildren(this);
		// Detaches this view from its host before its image view is released.
		AndroidUtil.removeFromParent(this);
		
		if (listener != null)
		{
			listener = null;
		}
		
		if (areaView != null)
		{
			areaView.release();
			areaView = null;
		}
	}
	
}
