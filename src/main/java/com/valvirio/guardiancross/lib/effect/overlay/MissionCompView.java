/*
 * Plays a timed full-screen overlay built from a dimming layer, a white flash layer, and fifteen
 * character sprites plus a frame read from a layout definition. start() resets step to zero,
 * rebuilds the child list and creates a MissionHandler whose messages call advance(). Each
 * advance() runs the current step and then increments step; steps 0 to 2 also queue the next
 * message after their own length. Step 0 dims, 1 slides the sprites in and pulses the frame and
 * flash, 2 slides and fades them out, and 3 calls notifyDone(), which reports tag to the listener.
 * release() cancels pending messages and frees the views.
 */
package com.valvirio.guardiancross.lib.effect.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ui.ImageFrame;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.fentevan.payment.RootViewController;

/**
 * ミッションコンプリート表示ビュー
 *
 */
public class MissionCompView extends FrameLayout {

	/** 演出完了後呼び出すリスナー */
	public OnCompleteListener listener = null;
	/** 識別タグ */
	public String tag;

	/** 演出ハンドラー */
	public MissionHandler handler;
	/** 演出シーケンス */
	private int step;

	/** ブラックアウト領域 */
	private View blackout;
	/** フラッシュ領域 */
	private View flash;
	/** 文字スプライト */
	private ImageSubView m1Sprite;
	/**
	 * Drawn in this order by start(); in the step 1 slide-in the seven from m1 to n enter from
	 * above and the eight from c to e2 enter from below.
	 */
	private ImageSubView i1Sprite;
	private ImageSubView s1Sprite;
	private ImageSubView s2Sprite;
	private ImageSubView i2Sprite;
	private ImageSubView o1Sprite;
	private ImageSubView nSprite;
	private ImageSubView cSprite;
	private ImageSubView o2Sprite;
	private ImageSubView m2Sprite;
	private ImageSubView pSprite;
	private ImageSubView lSprite;
	private ImageSubView e1Sprite;
	private ImageSubView tSprite;
	private ImageSubView e2Sprite;
	/** フレーム */
	private ImageFrame frameView;
	
	/**
	 * コンストラクタ
	 * @param context
	 */
	public MissionCompView(Context context) {
		super(context);
		
		// 画面サイズの取得
		final Rect screenRect = RootViewController.getScreenRect();
		//　ブラックアウト領域を設定
		this.blackout = new View(RootViewController.getAppContext());
		// Sized to the whole screen rect from the origin and kept transparent until step 0 sets it
		// black, so adding it in start() does not darken anything early.
		this.blackout.setLayoutParams(AndroidUtil.createLayoutParams(0, 0, screenRect.width(), screenRect.height()));
		this.blackout.setBackgroundColor(Color.TRANSPARENT);
		
		//　フラッシュ領域を設定
		this.flash = new View(context);
		this.flash.setLayoutParams(AndroidUtil.createLayoutParams(0, 0, screenRect.width(), screenRect.height()));
		// The flash is not added by start(); step 1 adds it last so it is drawn above every sprite
		// and the frame.
		this.flash.setBackgroundColor(Color.TRANSPARENT);
		
		// レイアウト定義ファイルを読み込んでスプライトを取得する
		LayoutBuilder lb = new LayoutBuilder("i_effect.csv");
		// Each key must name an ImageSubView entry in the layout file, since the result is cast;
		// the frame entry below must likewise give an ImageFrame.
		this.m1Sprite = (ImageSubView)lb.createView("mission_comp_m1");
		this.i1Sprite = (ImageSubView)lb.createView("mission_comp_i1");
		this.s1Sprite = (ImageSubView)lb.createView("mission_comp_s1");
		this.s2Sprite = (ImageSubView)lb.createView("mission_comp_s2");
		this.i2Sprite = (ImageSubView)lb.createView("mission_comp_i2");
		this.o1Sprite = (ImageSubView)lb.createView("mission_comp_o1");
		this.nSprite  = (ImageSubView)lb.createView("mission_comp_n");
		this.cSprite  = (ImageSubView)lb.createView("mission_comp_c");
		this.o2Sprite = (ImageSubView)lb.createView("mission_comp_o2");
		this.m2Sprite = (ImageSubView)lb.createView("mission_comp_m2");
		this.pSprite  = (ImageSubView)lb.createView("mission_comp_p");
		this.lSprite  = (ImageSubView)lb.createView("mission_comp_l");
		this.e1Sprite = (ImageSubView)lb.createView("mission_comp_e1");
		this.tSprite  = (ImageSubView)lb.createView("mission_comp_t");
		this.e2Sprite = (ImageSubView)lb.createView("mission_comp_e2");
		// フレームの設定
		this.frameView = (ImageFrame)lb.createView("mission_comp2");
		// Step 1 raises it to 255 when it schedules the frame pulse.
		this.frameView.setAlpha(0);	// アニメーションするために最初は非表示にしておく
		// The builder is released only once every sprite and the frame have been created from it.
		lb.release();
	}

	/**
	 * 演出の開始
	 */
	public void start() {
		// 初期化
		this.step = 0;
		
		// ビュー追加
		this.removeAllViews();
		// Clearing first lets start() run again on a view that already holds these children, since
		// addView throws for a child that still has a parent. Add order is draw order: blackout at
		// the bottom, then the sprites, then the frame on top.
		this.addView(this.blackout);
		this.addView(this.m1Sprite);
		// Each sprite is hidden here and only set back to 255 when step 1 starts its fade-in.
		this.m1Sprite.setAlpha(0);
		this.addView(this.i1Sprite);
		this.i1Sprite.setAlpha(0);
		this.addView(this.s1Sprite);
		this.s1Sprite.setAlpha(0);
		this.addView(this.s2Sprite);
		this.s2Sprite.setAlpha(0);
		this.addView(this.i2Sprite);
		this.i2Sprite.setAlpha(0);
		this.addView(this.o1Sprite);
		this.o1Sprite.setAlpha(0);
		this.addView(this.nSprite);
		this.nSprite.setAlpha(0);
		this.addView(this.cSprite);
		this.cSprite.setAlpha(0);
		this.addView(this.o2Sprite);
		this.o2Sprite.setAlpha(0);
		this.addView(this.m2Sprite);
		this.m2Sprite.setAlpha(0);
		this.addView(this.pSprite);
		this.pSprite.setAlpha(0);
		this.addView(this.lSprite);
		this.lSprite.setAlpha(0);
		this.addView(this.e1Sprite);
		this.e1Sprite.setAlpha(0);
		this.addView(this.tSprite);
		this.tSprite.setAlpha(0);
		this.addView(this.e2Sprite);
		this.e2Sprite.setAlpha(0);
		// Added last of these so the frame draws over every sprite; its alpha was set to 0 in the
		// constructor.
		this.addView(this.frameView);

		// ハンドラー生成
		if(this.handler != null) {
			this.handler = null;
		}
		// The no-argument Handler constructor binds to the calling thread's Looper, so start()
		// must run on a thread that has one, and advance() then runs on that same thread.
		this.handler = new MissionHandler(this);
		
		// すぐに発火する
		this.handler.sendEmptyMessageDelayed(1, 0);
	}

	/**
	 * ハンドラーのコールバック
	 */
	public void advance() {
		// シーケンスに応じて表示を変える
		if(this.step == 0) {
			// ブラックアウト
			AlphaAnimation a = new AlphaAnimation(0.0f, 0.6f);
			// 600 ms matches the delay queued below, so step 1 begins as the dimming ends.
			a.setDuration(600);
			// Without fillAfter the layer would snap back to its own full alpha once the animation
			// ends, showing solid black instead of 60%.
			a.setFillAfter(true);
			this.blackout.setBackgroundColor(Color.BLACK);
			this.blackout.startAnimation(a);
			
			// 次の発火を設定
			if(this.handler != null) {
				// Once notifyDone() or release() has cleared the handler, no further step is
				// queued.
				this.handler.sendEmptyMessageDelayed(1, 600);
			}
		}
		else if(this.step == 1) {
			// スプライトのスライドアニメーション
			Animation moveAnim_m1 = new TranslateAnimation(-this.m1Sprite.getRect().width(), 0, -this.m1Sprite.getRect().height(), 0);
			// Top row, m1 through n, starts one sprite height above its rest spot and sideways by
			// a fraction of its own width: -w, -w/2, -w/3, 0, +w/3, +w/2, +w, so the outer sprites
			// travel furthest. A 60x80 m1 starts 60 px left and 80 px up; integer division turns a
			// width of 100 into 33 for w/3.
			Animation moveAnim_i1 = new TranslateAnimation(-this.i1Sprite.getRect().width()/2, 0, -this.i1Sprite.getRect().height(), 0);
			Animation moveAnim_s1 = new TranslateAnimation(-this.s1Sprite.getRect().width()/3, 0, -this.s1Sprite.getRect().height(), 0);
			Animation moveAnim_s2 = new TranslateAnimation(0, 0, -this.s2Sprite.getRect().height(), 0);
			Animation moveAnim_i2 = new TranslateAnimation(this.i2Sprite.getRect().width()/3, 0, -this.i2Sprite.getRect().height(), 0);
			Animation moveAnim_o1 = new TranslateAnimation(this.o1Sprite.getRect().width()/2, 0, -this.o1Sprite.getRect().height(), 0);
			Animation moveAnim_n = new TranslateAnimation(this.nSprite.getRect().width(), 0, -this.nSprite.getRect().height(), 0);
			// Bottom row mirrors it from below: e2 +w, t +w/2, e1 +w/3, l and p 0, m2 -w/3, o2
			// -w/2, c -w; a 40-wide t starts 20 px right and one height down.
			Animation moveAnim_e2 = new TranslateAnimation(this.e2Sprite.getRect().width(), 0, this.e2Sprite.getRect().height(), 0);
			Animation moveAnim_t = new TranslateAnimation(this.tSprite.getRect().width()/2, 0, this.tSprite.getRect().height(), 0);
			Animation moveAnim_e1 = new TranslateAnimation(this.e1Sprite.getRect().width()/3, 0, this.e1Sprite.getRect().height(), 0);
			Animation moveAnim_l = new TranslateAnimation(0, 0, this.lSprite.getRect().height(), 0);
			Animation moveAnim_p = new TranslateAnimation(0, 0, this.pSprite.getRect().height(), 0);
			Animation moveAnim_m2 = new TranslateAnimation(-this.m2Sprite.getRect().width()/3, 0, this.m2Sprite.getRect().height(), 0);
			Animation moveAnim_o2 = new TranslateAnimation(-this.o2Sprite.getRect().width()/2, 0, this.o2Sprite.getRect().height(), 0);
			Animation moveAnim_c = new TranslateAnimation(-this.cSprite.getRect().width(), 0, this.cSprite.getRect().height(), 0);

			AnimationSet anim;
			AlphaAnimation aAnim;
			ScaleAnimation sAnim;

			// Each sprite gets a shared-interpolator set of a fade from 0 to 1, its slide and a
			// 1.2x to 1.0x shrink about its own centre; setDuration on the set gives all three the
			// same 200 ms.
			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.m1Sprite.getRect().width()/2, this.m1Sprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_m1);
			anim.addAnimation(sAnim);
			anim.setDuration(200);
			this.m1Sprite.startAnimation(anim);
			// The sprite's own alpha is restored so it stays visible after the animation ends;
			// while it runs, the fade controls what is drawn.
			this.m1Sprite.setAlpha(255);

			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.i1Sprite.getRect().width()/2, this.i1Sprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_i1);
			anim.addAnimation(sAnim);
			// Top-row offsets climb by 100 ms from 0 for m1 to 600 for n, so the last top sprite
			// lands at 600 + 200 = 800 ms.
			anim.setStartOffset(100);
			anim.setDuration(200);
			this.i1Sprite.startAnimation(anim);
			this.i1Sprite.setAlpha(255);

			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.s1Sprite.getRect().width()/2, this.s1Sprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_s1);
			anim.addAnimation(sAnim);
			anim.setStartOffset(200);
			anim.setDuration(200);
			this.s1Sprite.startAnimation(anim);
			this.s1Sprite.setAlpha(255);
			
			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.s2Sprite.getRect().width()/2, this.s2Sprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_s2);
			anim.addAnimation(sAnim);
			anim.setStartOffset(300);
			anim.setDuration(200);
			this.s2Sprite.startAnimation(anim);
			this.s2Sprite.setAlpha(255);
			
			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.i2Sprite.getRect().width()/2, this.i2Sprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_i2);
			anim.addAnimation(sAnim);
			anim.setStartOffset(400);
			anim.setDuration(200);
			this.i2Sprite.startAnimation(anim);
			this.i2Sprite.setAlpha(255);
			
			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.o1Sprite.getRect().width()/2, this.o1Sprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_o1);
			anim.addAnimation(sAnim);
			anim.setStartOffset(500);
			anim.setDuration(200);
			this.o1Sprite.startAnimation(anim);
			this.o1Sprite.setAlpha(255);
			
			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.nSprite.getRect().width()/2, this.nSprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_n);
			anim.addAnimation(sAnim);
			anim.setStartOffset(600);
			anim.setDuration(200);
			this.nSprite.startAnimation(anim);
			this.nSprite.setAlpha(255);
			
			// Bottom row starts again at 0 with e2 and steps right to left: t 100, e1 200, l and p
			// both 300, m2 400, o2 500, c 600, so it also ends at 800 ms.
			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.e2Sprite.getRect().width()/2, this.e2Sprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_e2);
			anim.addAnimation(sAnim);
			anim.setDuration(200);
			this.e2Sprite.startAnimation(anim);
			this.e2Sprite.setAlpha(255);
			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.tSprite.getRect().width()/2, this.tSprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_t);
			anim.addAnimation(sAnim);
			anim.setStartOffset(100);
			anim.setDuration(200);
			this.tSprite.startAnimation(anim);
			this.tSprite.setAlpha(255);
			
			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.e1Sprite.getRect().width()/2, this.e1Sprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_e1);
			anim.addAnimation(sAnim);
			anim.setStartOffset(200);
			anim.setDuration(200);
			this.e1Sprite.startAnimation(anim);
			this.e1Sprite.setAlpha(255);

			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.lSprite.getRect().width()/2, this.lSprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_l);
			anim.addAnimation(sAnim);
			anim.setStartOffset(300);
			anim.setDuration(200);
			this.lSprite.startAnimation(anim);
			this.lSprite.setAlpha(255);

			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.pSprite.getRect().width()/2, this.pSprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_p);
			anim.addAnimation(sAnim);
			// Same 300 ms offset as l, so p and l land together.
			anim.setStartOffset(300);
			anim.setDuration(200);
			this.pSprite.startAnimation(anim);
			this.pSprite.setAlpha(255);
			
			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.m2Sprite.getRect().width()/2, this.m2Sprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_m2);
			anim.addAnimation(sAnim);
			anim.setStartOffset(400);
			anim.setDuration(200);
			this.m2Sprite.startAnimation(anim);
			this.m2Sprite.setAlpha(255);
			
			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.o2Sprite.getRect().width()/2, this.o2Sprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_o2);
			anim.addAnimation(sAnim);
			anim.setStartOffset(500);
			anim.setDuration(200);
			this.o2Sprite.startAnimation(anim);
			this.o2Sprite.setAlpha(255);
			
			anim = new AnimationSet(true);
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			sAnim = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, this.cSprite.getRect().width()/2, this.cSprite.getRect().height()/2);
			anim.addAnimation(aAnim);
			anim.addAnimation(moveAnim_c);
			anim.addAnimation(sAnim);
			anim.setStartOffset(600);
			anim.setDuration(200);
			this.cSprite.startAnimation(anim);
			this.cSprite.setAlpha(255);
			
			// フレームサイズの取得
			Rect r = this.frameView.getFrame();
			// フレームに対してスケールダウンするアニメーション
			anim = new AnimationSet(true);
			// Alpha and scale each run 100 ms and repeat once in reverse, giving alpha 0 to 1 and
			// back to 0 and scale 1.5 to 1.0 and back to 1.5 over 200 ms; fillAfter holds the
			// state at the end of that reversed run.
			aAnim = new AlphaAnimation(0.0f, 1.0f);
			aAnim.setDuration(100);
			aAnim.setRepeatCount(1);
			aAnim.setRepeatMode(Animation.REVERSE);
			anim.addAnimation(aAnim);
			// The frame rect's half width and height put the scale pivot at the frame's centre.
			sAnim = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, r.width()/2, r.height()/2);
			sAnim.setDuration(100);
			sAnim.setRepeatCount(1);
			sAnim.setRepeatMode(Animation.REVERSE);
			anim.addAnimation(sAnim);
			anim.setFillAfter(true);
			// setAnimation only attaches the set; the explicit start time set after it delays the
			// pulse until both rows have landed at 800 ms.
			this.frameView.setAnimation(anim);
			// The frame's own alpha is raised now; once the pulse starts, its transformation
			// governs what is drawn.
			this.frameView.setAlpha(255);
			anim.setStartTime(AnimationUtils.currentAnimationTimeMillis()+800);	// 0.8秒待ってに演出開始する

			// フラッシュのアニメーション
			aAnim = new AlphaAnimation(0.0f, 0.2f);
			// Flash rises to 0.2 alpha and back over 200 ms, starting at the same +800 ms as the
			// frame pulse, and the flash view is added after the frame so it is the topmost child.
			aAnim.setDuration(100);
			aAnim.setRepeatCount(1);
			aAnim.setRepeatMode(Animation.REVERSE);
			aAnim.setFillAfter(true);
			this.flash.setAnimation(aAnim);
			this.flash.setBackgroundColor(Color.WHITE);
			// ビュー追加
			this.addView(this.flash);
			aAnim.setStartTime(AnimationUtils.currentAnimationTimeMillis()+800);	// 0.8秒待ってに演出開始する
			
			// 次の発火を設定
			if(this.handler != null) {
				// 1000 ms is the 800 ms wait plus the 200 ms pulse, so step 2 starts as the flash
				// and frame pulse finish.
				this.handler.sendEmptyMessageDelayed(1, 1000);
			}
		}
		else if(this.step == 2) {
			// Fresh sets replace step 1's; each shares its interpolator and pairs the common fade
			// with the sprite's slide-out.
			AnimationSet anim_m1 = new AnimationSet(true);
			AnimationSet anim_i1 = new AnimationSet(true);
			AnimationSet anim_s1 = new AnimationSet(true);
			AnimationSet anim_s2 = new AnimationSet(true);
			AnimationSet anim_i2 = new AnimationSet(true);
			AnimationSet anim_o1 = new AnimationSet(true);
			AnimationSet anim_n = new AnimationSet(true);
			AnimationSet anim_c = new AnimationSet(true);
			AnimationSet anim_o2 = new AnimationSet(true);
			AnimationSet anim_m2 = new AnimationSet(true);
			AnimationSet anim_p = new AnimationSet(true);
			AnimationSet anim_l = new AnimationSet(true);
			AnimationSet anim_e1 = new AnimationSet(true);
			AnimationSet anim_t = new AnimationSet(true);
			AnimationSet anim_e2 = new AnimationSet(true);

			// スライドアウトアニメーション設定
			Animation moveAnim_m1 = new TranslateAnimation(0, -this.m1Sprite.getRect().width(), 0, 0);
			// Slide-out is horizontal only and reuses each sprite's slide-in fraction and side: m1
			// ends w to the left, o1 w/2 to the right; s2, p and l have no slide and only fade.
			moveAnim_m1.setDuration(1500);
			Animation moveAnim_i1 = new TranslateAnimation(0, -this.i1Sprite.getRect().width()/2, 0, 0);
			moveAnim_i1.setDuration(1500);
			Animation moveAnim_s1 = new TranslateAnimation(0, -this.s1Sprite.getRect().width()/3, 0, 0);
			moveAnim_s1.setDuration(1500);
			Animation moveAnim_i2 = new TranslateAnimation(0, this.i2Sprite.getRect().width()/3, 0, 0);
			moveAnim_i2.setDuration(1500);
			Animation moveAnim_o1 = new TranslateAnimation(0, this.o1Sprite.getRect().width()/2, 0, 0);
			moveAnim_o1.setDuration(1500);
			Animation moveAnim_n = new TranslateAnimation(0, this.nSprite.getRect().width(), 0, 0);
			moveAnim_n.setDuration(1500);
			Animation moveAnim_c = new TranslateAnimation(0, -this.cSprite.getRect().width(), 0, 0);
			moveAnim_c.setDuration(1500);
			Animation moveAnim_o2 = new TranslateAnimation(0, -this.o2Sprite.getRect().width()/2, 0, 0);
			moveAnim_o2.setDuration(1500);
			Animation moveAnim_m2 = new TranslateAnimation(0, -this.m2Sprite.getRect().width()/3, 0, 0);
			moveAnim_m2.setDuration(1500);
			Animation moveAnim_e1 = new TranslateAnimation(0, this.e1Sprite.getRect().width()/3, 0, 0);
			moveAnim_e1.setDuration(1500);
			Animation moveAnim_t = new TranslateAnimation(0, this.tSprite.getRect().width()/2, 0, 0);
			moveAnim_t.setDuration(1500);
			Animation moveAnim_e2 = new TranslateAnimation(0, this.e2Sprite.getRect().width()/1, 0, 0);
			moveAnim_e2.setDuration(1500);
			// This one fade instance is added to all fifteen sets, so changing its duration or
			// timing changes every sprite at once.
			Animation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
			fadeAnim.setDuration(1500);

			// フェードとアニメーションを合わせる
			anim_m1.addAnimation(fadeAnim);
			anim_m1.addAnimation(moveAnim_m1);
			anim_i1.addAnimation(fadeAnim);
			anim_i1.addAnimation(moveAnim_i1);
			anim_s1.addAnimation(fadeAnim);
			anim_s1.addAnimation(moveAnim_s1);
			// s2, like p and l below, only fades, since its sideways offset is zero.
			anim_s2.addAnimation(fadeAnim);
			anim_i2.addAnimation(fadeAnim);
			anim_i2.addAnimation(moveAnim_i2);
			anim_o1.addAnimation(fadeAnim);
			anim_o1.addAnimation(moveAnim_o1);

			anim_n.addAnimation(fadeAnim);
			anim_n.addAnimation(moveAnim_n);
			anim_c.addAnimation(fadeAnim);
			anim_c.addAnimation(moveAnim_c);
			
			anim_o2.addAnimation(fadeAnim);
			anim_o2.addAnimation(moveAnim_o2);
			anim_m2.addAnimation(fadeAnim);
			anim_m2.addAnimation(moveAnim_m2);
			anim_p.addAnimation(fadeAnim);
			anim_l.addAnimation(fadeAnim);
			anim_e1.addAnimation(fadeAnim);
			anim_e1.addAnimation(moveAnim_e1);
			anim_t.addAnimation(fadeAnim);
			anim_t.addAnimation(moveAnim_t);
			anim_e2.addAnimation(fadeAnim);
			anim_e2.addAnimation(moveAnim_e2);
			
			// アニメーションの開始
			this.m1Sprite.startAnimation(anim_m1);
			this.i1Sprite.startAnimation(anim_i1);
			this.s1Sprite.startAnimation(anim_s1);
			this.s2Sprite.startAnimation(anim_s2);
			this.i2Sprite.startAnimation(anim_i2);
			this.o1Sprite.startAnimation(anim_o1);
			
			this.nSprite.startAnimation(anim_n);
			this.cSprite.startAnimation(anim_c);
			
			this.o2Sprite.startAnimation(anim_o2);
			this.m2Sprite.startAnimation(anim_m2);
			this.pSprite.startAnimation(anim_p);
			this.lSprite.startAnimation(anim_l);
			this.e1Sprite.startAnimation(anim_e1);
			this.tSprite.startAnimation(anim_t);
			this.e2Sprite.startAnimation(anim_e2);
			
			// 次の発火を設定
			if(this.handler != null) {
				// 1500 ms matches the fade, so step 3 runs notifyDone() as it completes; step then
				// moves past 3 and, with no message queued, the sequence stops.
				this.handler.sendEmptyMessageDelayed(1, 1500);
			}
		}
		else if(this.step == 3) {
			// 全体のアニメーションが終わったので終了通知に移る
			this.notifyDone();
		}
		
		// シーケンス増加
		this.step++;
	}

	/**
	 * 演出終了通知
	 */
	public void notifyDone() {
		// ハンドラーを消す
		if(this.handler != null) {
			// Dropping the reference stops advance() from queuing any further step.
			this.handler = null;
		}
		
		// The listener is optional; without one, completion is silent.
		if(this.listener != null) {
			this.listener.onComplete(this.tag);
		}
	}

	/**
	 * 演出の終了
	 */
	public void release() {
		// ハンドラーを消す
		if(this.handler != null) {
			// Cancelling queued steps keeps advance() from running after the sprite fields below
			// are set to null.
			this.handler.removeMessages(1);
			this.handler = null;
		}
		// 保有するビューをクリア
		AndroidUtil.removeAllChildren(this);
		AndroidUtil.removeFromParent(this);
		// 各種ビューを開放
		if(this.blackout != null) {
			// blackout and flash are plain Views, so only the references are dropped; after
			// release every field is null, so this instance cannot be started again.
			this.blackout = null;
		}
		if(this.flash != null) {
			this.flash = null;
		}
		if(this.m1Sprite != null) {
			this.m1Sprite.release();
			this.m1Sprite = null;
		}
		if(this.i1Sprite != null) {
			this.i1Sprite.release();
			this.i1Sprite = null;
		}
		if(this.s1Sprite != null) {
			this.s1Sprite.release();
			this.s1Sprite = null;
		}
		if(this.s2Sprite != null) {
			this.s2Sprite.release();
			this.s2Sprite = null;
		}
		if(this.i2Sprite != null) {
			this.i2Sprite.release();
			this.i2Sprite = null;
		}
		if(this.o1Sprite != null) {
			this.o1Sprite.release();
			this.o1Sprite = null;
		}
		if(this.nSprite != null) {
			this.nSprite.release();
			this.nSprite = null;
		}
		if(this.cSprite != null) {
			this.cSprite.release();
			this.cSprite = null;
		}
		if(this.o2Sprite != null) {
			this.o2Sprite.release();
			this.o2Sprite = null;
		}
		if(this.m2Sprite != null) {
			this.m2Sprite.release();
			this.m2Sprite = null;
		}
		if(this.pSprite != null) {
			this.pSprite.release();
			this.pSprite = null;
		}
		if(this.lSprite != null) {
			this.lSprite.release();
			this.lSprite = null;
		}
		if(this.e1Sprite != null) {
			this.e1Sprite.release();
			this.e1Sprite = null;
		}
		if(this.tSprite != null) {
			this.tSprite.release();
			this.tSprite = null;
		}
		if(this.e2Sprite != null) {
			this.e2Sprite.release();
			this.e2Sprite = null;
		}
		if(this.frameView != null) {
			// The frame is freed with recycle() rather than release().
			this.frameView.recycle();
			this.frameView = null;
		}
	}
}
