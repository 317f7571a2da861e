/*
 * Shows an area name on the main screen and then reports completion. The constructor loads the
 * entry "main_area_name" from "i_effect.csv", sets the given bitmap, attaches the view and creates
 * one MainAreaHandler. show queues a fade-in, a hold, a fade-out and an invisible hold, and posts
 * a 4000 ms message whose handler calls finish, which passes key to the listener. show uses the
 * handler made in the constructor and finish clears it, so each instance runs show once.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.AnimationQueue;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

//
//	メイン画面で使うエリア名表示ビュー
//
public class MainAreaView extends FrameLayout
{
	// メッセージハンドラ
	public MainAreaHandler handler;
	/**
	 * Called once from finish; it may stay null.
	 */
	public OnCompleteListener listener = null;
	
	// リスナー識別キー
	public String key;
	
	// エリア名が表示されたImageView
	private ImageSubView areaView;

	// コンストラクタ
	public MainAreaView(Context context, Bitmap areaImage)
	{
		super(context);
		
		// レイアウトロード
		LayoutBuilder layout = new LayoutBuilder("i_effect.csv");
		
		// エリアのレイアウト
		areaView = 
				(ImageSubView)layout.createView("main_area_name");
		// The bitmap is set once here; show only animates the view.
		areaView.setImageBitmap(areaImage);
		
		// Viewを追加
		addView(areaView);
		
		// メッセージハンドラ生成
		handler = new MainAreaHandler(this);
		
		// レイアウト閉じよう
		layout.release();
	}
	
	// 表示
	public void show()
	{
		// フェードイン→待機→フェードアウト→待機をAnimationQueueで再生
		AnimationQueue aq = new AnimationQueue(areaView);
		
		AlphaAnimation alin = new AlphaAnimation(0.0f, 1.0f);
		alin.setDuration(500);
		alin.setFillAfter(true);
		// Fading from 1 to 1 keeps the name fully shown for 1000 ms.
		AlphaAnimation alst = new AlphaAnimation(1.0f, 1.0f);
		alst.setDuration(1000);
		alst.setFillAfter(true);
		AlphaAnimation alout = new AlphaAnimation(1.0f, 0.0f);
		alout.setDuration(1000);
		alout.setFillAfter(true);
		// Fading from 0 to 0 keeps the name hidden for a last 1000 ms.
		AlphaAnimation alch = new AlphaAnimation(0.0f, 0.0f);
		alch.setDuration(1000);
		alch.setFillAfter(true);
		
		aq.addAnimation(alin, 0);
		aq.addAnimation(alst, 0);
		aq.addAnimation(alout, 0);
		aq.addAnimation(alch, 0);
		
		// 繰り返し数も特に指定
		aq.setRepeatCount(0);
		
		aq.startSequence();
		// The view becomes visible at the same time the queue starts.
		areaView.setVisibility(VISIBLE);
		
		// The queued steps add up to 500 + 1000 + 1000 + 1000 = 3500 ms, so finish runs 500 ms
		// after the last hold.
		handler.sendEmptyMessageDelayed(1, 4000);
	}
	
	// 完了通知
	public void finish()
	{
		if (handler != null)
		{
			handler = null;
		}	
				
		if (listener != null)
		{
			// Passes the caller's key, which is null unless it was set.
			listener.onComplete(key);
		}
	}
	
	// 開放処理
	public void release()
	{
		// アニメーション終了
		areaView.clearAnimation();
		
		// hostから外す
		AndroidUtil.removeFromParent(this);
		
		// 子を確実に削除
		removeAllViews();

		// 残りはNULLに
		key = null;
		
		// ハンドラを削除
		if (handler != null)
		{
			// Clearing the handler does not cancel its pending message; clearAnimation above stops
			// only the animation.
			handler = null;
		}
		
		// リスナ
		if (listener != null)
		{
			listener = null;
		}
		
		// 画像
		if (areaView != null)
		{
			// Released last, after it has been detached from this view.
			areaView.release();
			areaView = null;
		}		
	}
}
