/*
 * Plays a result banner with two copies of the same image. Both copies come from the layout entry
 * "hunt_result" and are stacked in this frame. show zooms both copies from 2x to 1x, plays SE16,
 * and schedules the first advance after 800 ms. Each advance runs one step and schedules the next
 * message. The steps run at 800 ms (flip), 1000 ms (unflip and dim), 1200 ms (slide apart) and
 * 1300 ms (finish). The step counter and the handler field are shared state: advance does nothing
 * once finish has cleared the handler, and finish notifies the listener and then detaches
 * everything.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.content.Context;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

//
//	ハント結果表示
//
public class HuntResultView extends FrameLayout
{
	// メッセージハンドラ
	public HuntResultHandler handler;
	
	// 各ビュー
	private ImageSubView leftView;
	/**
	 * Built from the same entry as leftView, so the two copies start with the same rect. Only
	 * their animations set them apart.
	 */
	private ImageSubView rightView;
		
	// 現在のステップ
	private int step;
	
	// リスナ
	private OnCompleteListener listener;
	
	// コンストラクタ
	public HuntResultView(Context context, LayoutBuilder layout, OnCompleteListener listener)
	{
		super(context);
		
		// リスナ
		this.listener = listener;
	
		// レイアウト
		leftView =
			(ImageSubView)layout.createView("hunt_result");
		rightView =
			(ImageSubView)layout.createView("hunt_result");
		
		// ビューをつけておく
		addView(leftView);
		// The children are attached only here; show and advance just animate them.
		addView(rightView);
	}
	
	// 実際の表示
	public void show()
	{
		// Resets the counter, so the first timer message runs the flip step.
		step = 0;
		
		// 左と右にスケールをアニメーション
		// 2.0から1.0へ
		AnimationSet ast = new AnimationSet(true);
		// The pivot is the rect's centre in pixels, and integer division drops the remainder: a
		// width of 301 gives a pivot of 150.
		ScaleAnimation sa = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, leftView.getRect().width() / 2,
				leftView.getRect().height() / 2);
		sa.setDuration(200);
		AlphaAnimation al = new AlphaAnimation(0.5f, 1.0f);
		al.setDuration(200);
		ast.addAnimation(sa);
		ast.addAnimation(al);
		
		leftView.startAnimation(ast);
		
		AnimationSet bst = new AnimationSet(true);
		ScaleAnimation bsa = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f, rightView.getRect().width() / 2,
				rightView.getRect().height() / 2);
		AlphaAnimation bal = new AlphaAnimation(0.5f, 1.0f);
		// The right copy fades over 500 ms while the left one fades over 200 ms, so the right copy
		// stays partly transparent for longer.
		bal.setDuration(500);
		bsa.setDuration(200);
		bst.addAnimation(bsa);
		bst.addAnimation(bal);
		
		rightView.startAnimation(bst);
		
		
		// タイマを設定。あとはアニメーションにまかせる
		if (handler != null)
			handler = null;
		
		handler = new HuntResultHandler(this);		
		// The first step starts 800 ms after show, when both intro animations have ended.
		handler.sendEmptyMessageDelayed(1, 800);
		
		// リザルトの表示音
		SoundScreen.getInstance().playSe("SE16");
	}
	
	// 演出シーケンシャル
	public void advance()
	{
		// 0:横反転しつつ縦0.5スケールへ
		// 1:元のスケールへ戻しつつアルファ0.8へ
		// 2:左右へ流しながら消す
		// 3:終了
		if (handler != null)
		{
			// A negative X scale mirrors the image through its centre, and Y shrinks to half. No
			// fill-after is set, so the view returns to normal when the animation ends, just as
			// step 1 begins 200 ms later.
			if (step == 0)
			{
				// 左と右にスケールをアニメーション
				// 1.0から-1.0へ
				ScaleAnimation sa = new ScaleAnimation(1.0f, -1.0f, 1.0f, 0.5f, leftView.getRect().width() / 2,
						leftView.getRect().height() / 2);
				sa.setDuration(200);
				
				leftView.startAnimation(sa);
				
				ScaleAnimation bsa = new ScaleAnimation(1.0f, -1.0f, 1.0f, 0.5f, rightView.getRect().width() / 2,
						rightView.getRect().height() / 2);
				bsa.setDuration(200);
				
				rightView.startAnimation(bsa);
				
				if (handler != null)
					handler.sendEmptyMessageDelayed(1, 200);
			}
			else if (step == 1)
			{
				// 左と右にスケールをアニメーション
				// -1.0から1.0へ
				// アルファ値 1.0から0.8へ
				AnimationSet las = new AnimationSet(true);
				AnimationSet bls = new AnimationSet(true);
				
				ScaleAnimation sa = new ScaleAnimation(-1.0f, 1.0f, 0.5f, 1.0f, leftView.getRect().width() / 2,
						leftView.getRect().height() / 2);
				sa.setDuration(200);
				las.addAnimation(sa);
				
				
				ScaleAnimation bsa = new ScaleAnimation(-1.0f, 1.0f, 0.5f, 1.0f, rightView.getRect().width() / 2,
						rightView.getRect().height() / 2);
				bsa.setDuration(200);
				bls.addAnimation(bsa);
				
				// アルファ値アニメーションをセット
				AlphaAnimation al = new AlphaAnimation(1.0f, 0.8f);
				al.setDuration(200);
				las.addAnimation(al);
				// One AlphaAnimation goes into both sets, so both copies dim from 1.0 to 0.8
				// together.
				bls.addAnimation(al);
				
				leftView.startAnimation(las);
				rightView.startAnimation(bls);
				
				if (handler != null)
					handler.sendEmptyMessageDelayed(1, 200);
				
			}
			else if (step == 2)
			{
				// アニメ全体を消す
				AnimationSet alp = new AnimationSet(true);
				AnimationSet blp = new AnimationSet(true);
				
				AlphaAnimation al = new AlphaAnimation(0.8f, 0.0f);
				al.setDuration(200);
				alp.addAnimation(al);
				blp.addAnimation(al);
				
				// The slide distance is 1.2 times the copy's width, cut to an integer: a width of
				// 300 moves the left copy 360 px left and the right copy 360 px right.
				TranslateAnimation trs = new TranslateAnimation(
						0.0f, -((int)(leftView.getRect().width() * 1.2)),
						0.0f, 0.0f);
				trs.setDuration(200);
				alp.addAnimation(trs);
				
				TranslateAnimation brs = new TranslateAnimation(
						0.0f, ((int)(rightView.getRect().width() * 1.2)),
						0.0f, 0.0f);
				brs.setDuration(200);
				blp.addAnimation(brs);
				
				leftView.startAnimation(alp);
				rightView.startAnimation(blp);
				
				if (handler != null)
					handler.sendEmptyMessageDelayed(1, 100);				
			}
			else if (step == 3)
			{
				// finish clears the handler, so no message arrives after this step.
				finish();
			}
			
			// The counter goes up after every step, finish included, and values past 3 match no
			// branch.
			step++;
		}
	}
	
	// 終了
	public void finish()
	{
		if (handler != null)
		{
			handler = null;
		}	
				
		if (listener != null)
		{
			// The listener is notified before the views are removed.
			listener.onComplete("huntresult");		
		}
		
		// ビュー系の開放
		AndroidUtil.removeAllChildren(this);
		// Detaches the children and this view, but releases neither; release does that.
		AndroidUtil.removeFromParent(this);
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
		
		if (leftView != null)
		{
			leftView.release();
			leftView = null;
		}
		
		if (rightView != null)
		{
			rightView.release();
			rightView = null;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// 表示中はすべてのタッチを吸い込む（イベントを透過させない）
		if (this.getVisibility() == VISIBLE)
		{
			// Keeps touches from reaching the screen below while the result is shown.
			return true;
		}
		else
			return false;
	}	
}
