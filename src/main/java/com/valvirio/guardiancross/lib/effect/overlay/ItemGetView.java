/*
 * Plays the item-get overlay in five phases driven by ItemGetHandler messages. The constructor
 * builds a black background the size of the screen and the animated pieces from "i_effect.csv",
 * all hidden. show attaches them, picks the item picture from the binding map and sends the first
 * message at once. Each advance runs one phase and schedules the next one. The phases run at 0 ms
 * (dim the background), 600 ms (rotating sign), 1100 ms (window and frame), 1800 ms (highlight
 * sweep) and 3800 ms (finish). The handler field also acts as a run flag: phases schedule the next
 * one only while it is set, and finish and release clear it.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.AnimationQueue;
import com.valvirio.guardiancross.lib.ui.ImageFrame;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.commu.MaterialEffectView;
import com.valvirio.guardiancross.lib.ability.MaterialItem;

import java.util.HashMap;

import jp.co.fentevan.payment.RootViewController;

public class ItemGetView extends FrameLayout
{
	// メッセージハンドラ
	public ItemGetHandler handler;
	
	// 背景のイメージ
	private ImageSubView background;
	
	// アニメーション用ビューたち
	private FrameLayout itemBase;
	/**
	 * itemSet1 and itemSet2 are both placed inside itemBase; set2 stays hidden until phase 2 fades
	 * it in.
	 */
	private FrameLayout itemSet1;
	private FrameLayout itemSet2;
	/**
	 * Not attached by show; phase 3 puts it inside itemEffect just before the sweep.
	 */
	private FrameLayout highlight;
	private ImageSubView itemWindow;
	/**
	 * Attached last in show, so it draws above the window and the item picture.
	 */
	private FrameLayout itemFrame;
	private ImageSubView itemImage;
	/**
	 * Its frame is the rect of the layout entry "main_itemget_set1", and it is the container for
	 * the highlight.
	 */
	private ImageFrame itemEffect;
	
	// 演出シーケンシャル
	private int phase;
	
	// リスナ
	public OnCompleteListener listener = null;
	
	// リスナー識別キー
	public String key = null;
	
	
	public ItemGetView(Context context)
	{
		super(context);
		
		// Covers the whole screen rect in black; phase 0 fades it in to 0.6 alpha to dim what lies
		// below.
		Rect screen = RootViewController.getScreenRect();
		background = new ImageSubView(context)
			.withRect(screen); // 背景サイズで生成
		background.setBackgroundColor(Color.BLACK);
		// Hidden until phase 0 makes it visible.
		background.setVisibility(GONE);
		
		// 以下、レイアウト読み込みと生成
		LayoutBuilder layout = new LayoutBuilder("i_effect.csv");
		
		// アイテムゲットクリップ--------------------------
		itemBase = (FrameLayout)layout.createView("main_itemget_base");
		itemBase.setVisibility(GONE);
		
		// セット１と２
		itemSet1 = (FrameLayout)layout.createView("main_itemget_set1");
		itemSet2 = (FrameLayout)layout.createView("main_itemget_set2");
		itemSet2.setVisibility(GONE);
		
		highlight = (FrameLayout)layout.createView("main_itemget_hl");
		highlight.setVisibility(GONE);
		
		itemWindow = (ImageSubView)layout.createView("main_itemget_window1");
		itemWindow.setVisibility(GONE);
		itemFrame = (FrameLayout)layout.createView("main_itemget_window2");
		itemFrame.setVisibility(GONE);
		itemImage = (ImageSubView)layout.createView("main_itemget_image");
		Rect screenSize = layout.getRect("main_itemget_set1");
		itemEffect = new ImageFrame(context);
		itemEffect.setFrame(screenSize);
		itemEffect.setVisibility(GONE);
		
		// All views are created before the builder is released.
		layout.release();
	}
	
	
	// 演出開始
	// bindingSetはitem_hunt等キーで渡す
	public void show(HashMap<String, Integer> bindingSet)
	{
		// Add order sets the drawing order: background at the bottom, then the sign base, the
		// effect frame, the window with its picture, and finally itemFrame on top. These views
		// keep their parents afterwards, so show can run only once per instance; a second call
		// would add views that already have parents, which Android rejects.
		addView(background);				
		addView(itemBase);
		itemBase.addView(itemSet1);
		itemBase.addView(itemSet2);
		addView(itemEffect);
		addView(itemWindow);
		itemWindow.addView(itemImage);
		
		// アイテムの種別に応じた画像を表示
		if((bindingSet.get("item_hunt") != null) &&
				bindingSet.get("item_hunt") > 0)
		{
			// ハントチケット
			itemImage.setImageBitmap(ResourceDownloader.loadBitmap("ticket1.png"));
		}
		else if((bindingSet.get("item_colosseum") != null) &&
				bindingSet.get("item_colosseum") > 0 )
		{
			// コロチケ
			itemImage.setImageBitmap(ResourceDownloader.loadBitmap("ticket3.png"));
		}
		else if((bindingSet.get("item_gp") != null) &&
				bindingSet.get("item_gp") > 0)
		{
			// The checks run in a fixed order: hunt, colosseum, then gp. A count of 0 does not
			// count, so {item_hunt: 0, item_gp: 5} shows this icon.
			itemImage.setImageBitmap(ResourceDownloader.loadBitmap("main_icon1.png"));
		}
		else
		{
			// Reached when none of the three counts is positive; the map must then hold
			// item_material, because unboxing a missing value throws NullPointerException.
			int itemId = bindingSet.get("item_material");
			new MaterialItem();
			// Builds the view for one item of that id, sized to the picture's rect, and places it
			// inside the picture view.
			MaterialEffectView materialEffectView = MaterialItem.ofIdAndCount(itemId, 1).createInputView(itemImage.getRect());
			itemImage.addView(materialEffectView);
		}
		addView(itemFrame);
		
		
		// シーケンシャル開始
		phase = 0;
		
		// メッセージハンドラ生成
		if (handler != null) handler = null;
		handler = new ItemGetHandler(this);
		// There is no delay, so phase 0 runs on the next pass of the message loop instead of
		// inside show.
		handler.sendEmptyMessage(1);
	}
	
	// 演出シーケンシャル
	public void advance()
	{
		// フェーズ０：背景フェードイン
		if (phase == 0)
		{
			// フェードインして0.6ぐらいで止める
			AlphaAnimation anim = new AlphaAnimation(0.0f, 0.6f);
			anim.setDuration(600);
			// Fill-after keeps the background at 0.6 alpha after the 600 ms fade.
			anim.setFillAfter(true);
			background.startAnimation(anim);
			background.setVisibility(VISIBLE);
			
			// 次のフェーズに遷移
			if (handler != null)
				handler.sendEmptyMessageDelayed(1, 600);		
		}
		// フェーズ１：回転アニメーションで「アイテムゲット!」のサイン！
		else if (phase == 1)
		{
			AnimationSet aset = new AnimationSet(true);
			AlphaAnimation al = new AlphaAnimation(0.0f, 1.0f);
			al.setDuration(500);
			al.setFillAfter(true);
			// The steps below are added to one AnimationQueue on itemBase, in the order they
			// should play on the sign.
			AnimationQueue aq = new AnimationQueue(itemBase);
			
			// + 180度回転しながら出現
			RotateAnimation rta = new RotateAnimation(180.0f, 
					0.0f, 
					itemBase.getLayoutParams().width / 2,
					itemBase.getLayoutParams().height / 2);
			// The pivot is half of the layout-param width and height, so the layout must give the
			// sign an exact size. A width of 400 puts the pivot at 200.
			rta.setDuration(200);
			
			aset.addAnimation(al);
			aset.addAnimation(rta);
			aq.addAnimation(aset, 0);
			itemBase.setVisibility(VISIBLE);
			
			// + 少しだけ回転
			RotateAnimation rtb = new RotateAnimation(0.0f, 3.6f,
					itemBase.getLayoutParams().width / 2,
					itemBase.getLayoutParams().height / 2);
			// A small 3.6 degree tilt over 80 ms, which fill-after keeps.
			rtb.setDuration(80);
			rtb.setFillAfter(true);
			aq.addAnimation(rtb, 0);
			
			// + 待機
			RotateAnimation rtc = new RotateAnimation(3.6f, 3.6f,
					itemBase.getLayoutParams().width / 2,
					itemBase.getLayoutParams().height / 2);
			// Rotating from 3.6 to 3.6 changes nothing; it holds the tilt for 1200 ms.
			rtc.setDuration(1200);
			rtc.setFillAfter(true);
			aq.addAnimation(rtc, 0);
			
			// + 落下をイメージしてvanishさせる
			AnimationSet dset = new AnimationSet(true);
			AlphaAnimation dal = new AlphaAnimation(1.0f, 0.0f);
			dal.setDuration(200);
			dal.setFillAfter(true);
			RotateAnimation drt = new RotateAnimation(3.6f, -180.0f,
					itemBase.getLayoutParams().width / 2,
					itemBase.getLayoutParams().height / 2);
			// The fade takes 200 ms while the turn to -180 degrees takes 400 ms, so the sign
			// disappears halfway through its fall.
			drt.setDuration(400);
			drt.setFillAfter(true);
			dset.addAnimation(dal);
			dset.addAnimation(drt);
			aq.addAnimation(dset, 0);
			
			// + 次に進むまで待機
			RotateAnimation fuk = new RotateAnimation(-180.0f, -180.0f,
					itemBase.getLayoutParams().width / 2,
					itemBase.getLayoutParams().height / 2);
			// Holds the hidden sign at -180 degrees for 1500 ms.
			fuk.setDuration(1500);
			fuk.setFillAfter(true);
			aq.addAnimation(fuk, 0);
			
			// 繰り返し１で再生
			aq.setRepeatCount(1);
			// The next phase comes 500 ms later, while this sign queue is still running, so the
			// two phases overlap.
			aq.startSequence();
			
			// 次のフェーズに進むタイマーセット
			if (handler != null)
				handler.sendEmptyMessageDelayed(1, 500);
		}
		// フェーズ２：枠線＋Window表示
		else if (phase == 2)
		{
			// まず小窓マークが出現
			AlphaAnimation mal = new AlphaAnimation(0.0f, 1.0f);
			mal.setDuration(100);
			mal.setFillAfter(true);
			// The second set fades in over 100 ms, and fill-after keeps it shown.
			itemSet2.startAnimation(mal);
			itemSet2.setVisibility(VISIBLE);
			
			// Window表示はAnimationQueueで
			AnimationQueue aq = new AnimationQueue(itemWindow);
			
			// The window grows from 0.1 to full size around the centre of its rect.
			ScaleAnimation sts = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
					itemWindow.getRect().width() / 2,
					itemWindow.getRect().height() / 2);
			sts.setDuration(200);
			
			aq.addAnimation(sts, 0);
			
			AnimationSet gst = new AnimationSet(true);
			// Moves the window up by its own height while it fades out: a height of 120 moves it
			// 120 px.
			TranslateAnimation gsta = new TranslateAnimation(0.0f, 0.0f, 
					0.0f, -itemWindow.getRect().height());
			gsta.setDuration(200);
			gsta.setFillAfter(true);
			AlphaAnimation gstb = new AlphaAnimation(1.0f, 0.0f);
			gstb.setDuration(200);
			gstb.setFillAfter(true);
			gst.addAnimation(gsta);
			gst.addAnimation(gstb);
			
			aq.addAnimation(gst, 1000);
			
			// 次へ進むまで待機
			AlphaAnimation gstfk = new AlphaAnimation(0.0f, 0.0f);
			// Fading from 0 to 0 holds the window invisible for 2700 ms.
			gstfk.setDuration(2700);
			gstfk.setFillAfter(true);
			aq.addAnimation(gstfk, 0);
			
			// 繰り返し１再生
			aq.setRepeatCount(1);
			aq.startSequence();
			
			itemWindow.setVisibility(VISIBLE);
			
			
			// +窓
			AnimationQueue aq2 = new AnimationQueue(itemFrame);
			
			AnimationSet aset2 = new AnimationSet(true);
			
			ScaleAnimation asts2 = new ScaleAnimation(0.1f, 1.5f, 0.1f, 1.5f,
					itemFrame.getLayoutParams().width / 2,
					itemFrame.getLayoutParams().height / 2);
			asts2.setDuration(500);
			// The decelerate interpolator slows the frame as it reaches 1.5 times its size.
			asts2.setInterpolator(new DecelerateInterpolator());
			
			aset2.addAnimation(asts2);
			
			AlphaAnimation als2 = new AlphaAnimation(0.0f, 0.6f);
			// The frame reaches 0.6 alpha in 250 ms, half the scale time, and the next step holds
			// it there.
			als2.setDuration(250);
			als2.setFillAfter(true);
			aset2.addAnimation(als2);
			
			aq2.addAnimation(aset2, 0);
			
			AlphaAnimation als3 = new AlphaAnimation(0.6f, 0.6f);
			als3.setDuration(2700);
			als3.setFillAfter(true);
			aq2.addAnimation(als3, 0);
			
			// 繰り返し１再生
			aq2.setRepeatCount(1);
			aq2.startSequence();
			
			// Phase 3 follows 700 ms after this phase starts.
			itemFrame.setVisibility(VISIBLE);
			
			
			
			// 次のフェーズに進むタイマーセット
			if (handler != null)
				handler.sendEmptyMessageDelayed(1, 700);
			
		}
		// フェーズ３：マテリアル出現
		else if (phase == 3)
		{
			// + ハイライトを左から右へ駆け抜けさせる
				
				itemEffect.addView(highlight);
				// The highlight sits inside itemEffect and uses that view's frame.
				highlight.setVisibility(VISIBLE);
				// Moves 5 times the highlight's layout width: a width of 60 moves it 300 px right
				// over 1000 ms.
				TranslateAnimation tst = new TranslateAnimation(0.0f, 
						highlight.getLayoutParams().width * 5, 
						0.0f,
						0.0f);
				tst.setDuration(1000);
				tst.setFillAfter(true);
				// The 2000 ms timer leaves 1000 ms after the sweep ends before finish runs.
				highlight.startAnimation(tst);
				
				if (handler != null)
					handler.sendEmptyMessageDelayed(1, 2000);
				
		}
		// アニメーション終了
		else if (phase == 4)
		{
			finish();
		}
		
		// The phase goes up after every branch, finish included; after 4 nothing matches.
		phase++;
	}
	
	// 完了&終了
	private void finish()
	{
		// ハンドラを削除
		if (handler != null)
		{
			handler = null;
		}
		
		// アニメーション終了リスナを呼ぶ
		if (listener != null)
		{
			// key is whatever the caller set, and it may be null.
			listener.onComplete(key);
		}
	}
	
	// 開放
	public void release()
	{
		if (handler != null)
		{
			// Cancels any pending phase message, so advance cannot run on views that release has
			// cleared.
			handler.removeMessages(1);
			handler = null;
		}
	
		AndroidUtil.removeAllChildren(this);
		AndroidUtil.removeFromParent(this);
		
		// アニメーション画像の開放
		if (itemEffect != null)
		{
			// The effect frame is recycled rather than released.
			itemEffect.recycle();
			itemEffect = null;
		}
		if (itemWindow != null)
		{
			itemWindow.release();
			itemWindow = null;
		}
		if (itemImage != null)
		{
			itemImage.release();
			itemImage = null;
		}
		if (background != null)
		{
			background.release();
			background = null;
		}
		if (itemBase != null)
		{
			// The following group views are only dropped here; their children were already
			// detached above.
			itemBase = null;
		}
		if (itemSet1 != null)
		{
			itemSet1 = null;
		}
		if (itemSet2 != null)
		{
			itemSet2 = null;
		}
		if (highlight != null)
		{
			highlight = null;
		}
		if (itemFrame != null)
		{
			itemFrame = null;
		}
	}
}
