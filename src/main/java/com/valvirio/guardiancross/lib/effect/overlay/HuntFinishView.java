/*
 * Shows the hunt-finished image for one second and then reports completion. show attaches the
 * image view that the constructor took from the layout, plays sound SE15 through SoundScreen, and
 * posts a 1000 ms message to a HuntFinishHandler. finish notifies the listener with the key
 * "huntfinish" and then removes the image. Because show adds the same child view each time, finish
 * must run between two calls to show; otherwise addView is asked to add a view that already has a
 * parent, which Android rejects. While this view is visible it consumes touches.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

//
//	「ハント完了！」の文字を出す
//
public class HuntFinishView extends FrameLayout
{
	// メッセージハンドラ
	public HuntFinishHandler handler;
	
	// 各ビュー
	private ImageSubView finishView;
	
	// リスナ
	private OnCompleteListener listener;
	
	// コンストラクタ
	public HuntFinishView(Context context, LayoutBuilder layout, OnCompleteListener listener)
	{
		super(context);
		
		// リスナ
		this.listener = listener;
	
		// レイアウト
		finishView = 
			(ImageSubView)layout.createView("hunt_finish");
	}
	
	// 表示
	public void show()
	{
		// Viewを追加
		addView(finishView);
		
		// タイマを設定。あとはアニメーションにまかせる
		if (handler != null)
			handler = null;
		
		// ハント完了！音を再生
		SoundScreen.getInstance().playSe("SE15");
		
		handler = new HuntFinishHandler(this);		
		// After one second the handler calls finish. This view runs no animation of its own.
		handler.sendEmptyMessageDelayed(1, 1000);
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
			// The listener runs while the image is still attached, so it sees the overlay before
			// it is cleared.
			listener.onComplete("huntfinish");		
		}
		
		// Detaching the child lets a later show add it again.
		removeAllViews();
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
		AndroidUtil.recycleChildViews(this);
		AndroidUtil.removeFromParent(this);
		
		if (listener != null)
		{
			listener = null;
		}
		
		if (finishView != null)
		{
			finishView.release();
			finishView = null;
		}
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// 一応吸い込む
		if (this.getVisibility() == VISIBLE)
		{
			// Returning true consumes the event, so views underneath get no touches while this
			// overlay is visible. A hidden overlay passes touches on.
			return true;
		}
		else
			return false;
	}
}
