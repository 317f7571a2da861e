/*
 * Plays the battle result sequence and then reports completion. start() builds every view up front
 * and hides the backdrop, result image and friend-point line by holding them at alpha 0. The
 * HandlerTimer then drives onHold(), where the phase counter picks the next step, starts its
 * animation and sets how long the timer waits. Phase 4 waits for play(), which jumps to the outro
 * at phase 5. startAnimation() from phases 0–3 jumps to phase 10, which resumes at phase 3. Phase
 * 6 posts an EndNotifier to the main thread and sets phase to -1, after which ticks only wait.
 */
package com.valvirio.guardiancross.lib.battle.result;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.battle.BattleView3;
import com.valvirio.guardiancross.lib.battle.Playable;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.util.ArrayList;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLBitmapTexture;
import jp.co.bellatix.gl.GLEffects;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextSprite;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

/**
 * バトル結果表示
 */
public class BattleEndEffect extends PressableButton
{
	private static final String TAG = BattleEndEffect.class.getSimpleName();
	/**
	 * Result passed to start(); it picks the win or lose image and whether confetti plays in phase
	 * 3.
	 */
	private boolean won;
	/**
	 * Step index for onHold(): 0–6 run in order, 10 is the tap shortcut, and -1 means finished.
	 */
	private int phase;
	private GLBitmapTexture background;
	/**
	 * Black overlay created in phase 5; the field is cleared right after, so it stays reachable
	 * only as a child view.
	 */
	private GLBitmapTexture pressed;
	private GLView resultLayer;
	private GLView starLayer;
	private GLView friendLine;
	private TextSprite friendFpLabel;
	/**
	 * The 18 star views built in start(), added to starLayer only in phase 3 on a win.
	 */
	private ArrayList<GLView> effects;
	
	public BattleEndEffect(final HandlerTimer timer, final Playable context) {
		super(new Rect(), timer, context);
		scale = 1.0f;
	}
	
	public void start(final LayoutBuilder builder, final boolean won, final int friendFp)
	{
		GlUtils.logInfo("BattleView", "Set EndEffect");

		//画面サイズ取得
		Rect rect = RootViewController.getVisibleRect();
		//ビューサイズ設定
		setPositionAndSize(0, 0, rect.width(), rect.height());
		//コンテキストの取得
		final Context aContext = RootViewController.getAppContext();
		
		this.won = won;
		phase = 0;
		
		// A zero-length fade from 0 to 0, held at its end, keeps each view that shares it
		// invisible until a later phase starts its own fade-in.
		AlphaFade anim_bg = new AlphaFade( 0.0f, 0.0f);
		anim_bg.setDuration( 0 );
		anim_bg.setHoldAtEnd(true);

		try {
			background = new GLBitmapTexture( GlUtils.createSolidBitmap( Color.argb( 255, 0, 0, 51 )), true );
			background.setPositionAndSize(0,0,getBounds().width(),getBounds().height());
			background.startAnimation(anim_bg);
			
			addView(background);
		} catch (Exception e) {
			GlUtils.logException(TAG, e);
		}
		
		if (won) {
			resultLayer = builder.createGLImageView("win1");
		} else {
			resultLayer = builder.createGLImageView("lose");
		}
        addView(resultLayer);
        resultLayer.startAnimation(anim_bg);
		
		// 紙吹雪
		this.effects = new ArrayList<GLView>();
		final Rect randomRect = builder.getRect("starLayerRandomRect");
		final Rect normalSize = builder.getRect("starLayerNormalSize");
		final Rect bigSize = builder.getRect("starLayerBigSize");
		
		// 紙吹雪用のレイヤサイズを決める
		float noOfNormal, noOfBig, starLayerWidth, starLayerHeight, starWidth, starHeight, starLeft, starTop;
		// The first 12 stars use the normal size and the last 6 the big size; phase 3 relies on
		// the same 18-item order.
		noOfNormal = 12;
		noOfBig = 6;
		starLayerWidth = starLayerHeight = 0;
		for (int i = 0; i < noOfNormal + noOfBig; i++) {
			if (i < noOfNormal) {
				starWidth = normalSize.width();
				starHeight = normalSize.height();
			} else {
				starWidth = bigSize.width();
				starHeight = bigSize.height();
			}
			// Math.random() is in [0,1), so each star's top-left falls inside randomRect; with
			// left 100 and width 200, a draw of 0.25 gives 150.
			starLeft = (float) (randomRect.left + Math.abs(Math.random()) * randomRect.width());
			starTop = (float) (randomRect.top + Math.abs(Math.random()) * randomRect.height());
			
			try {
				// If a star fails to load, the error is logged and that star is left out of the
				// list.
				GLView effect = new GLView("hunt_effect4.png");
				effect.setPositionAndSize((int)starLeft, (int)starTop, (int)starWidth, (int)starHeight);
				effects.add(effect);
			} catch (Exception e) {
				GlUtils.logException(TAG, e);
			}
			
			// The layer grows to cover each star's right and bottom edge; a star at 150 with width
			// 40 needs a width of at least 190.
			if (starLeft + starWidth > starLayerWidth) {
				starLayerWidth = starLeft + starWidth;
			}
			if (starTop + starHeight > starLayerHeight) {
				starLayerHeight = starTop + starHeight;
			}
		}
		starLayer = new GLView( new Rect(0, 0, (int)starLayerWidth, (int)starLayerHeight));
        addView(starLayer);
	
		// The next button sits on layer 4 here and in play(), and on layer 0 once phase 3 runs or
		// a tap skips ahead.
		view = builder.createGLImageView("next_button");
		addView(view);
		view.setLayerId(4);
		
		friendLine = builder.createGLImageView("friend_line1");
		addView(friendLine);
		friendLine.startAnimation(anim_bg);
		
		friendFpLabel = new TextSprite(aContext);
		friendFpLabel.setBoundsFromRect( builder.getRect("friend_fp_label") );
		friendFpLabel.setGravity(Gravity.RIGHT);
        // The label is a child of friendLine, so it moves and fades with that line.
        friendFpLabel.setText( GlUtils.formatLocalized("%d ", friendFp), builder.createTextPaint("friend_fp_label"));
        friendLine.addView(friendFpLabel);
	}
	
	
	@Override
	public void release()
	{
		// Clearing content first makes any EndNotifier already posted do nothing.
		content = null;
		
		if ( effects != null )
		{
			effects.clear();
			effects = null;
		}
		
		if ( view != null ) 
			view.release();
		if ( background != null )
			background.stopAnimation();
		if ( pressed != null )
			pressed.stopAnimation();
		if ( resultLayer != null )
			resultLayer.release();
		if (starLayer != null)
			starLayer.release();
		if (friendLine != null)
			friendLine.release();
		if (friendFpLabel != null)
			friendFpLabel.stopAnimation();
		
		view = null;
		background = null;
		pressed = null;
		resultLayer = null;
		starLayer = null;
		friendLine = null;
		friendFpLabel = null;
		
		super.release();
	}
	
	
	/**
	 *  バックグランドでの指定時間経過時にコールされる
	 *  
	 *  @param timer 呼び出し元のタイマーオブジェクト
	 */
	@Override
	public void onHold(final HandlerTimer timer)
	{
		final BattleView3 renderer = ( BattleView3 )getRenderer();
		// Steps run only with no renderer, an enabled renderer or no timer. Otherwise the same
		// phase is retried 50 ms later.
		if ( renderer == null || renderer.getEnabled() || timer == null )
		{
			// One second is the default wait, and it also applies to phase -1, where nothing else
			// happens.
			float sec = 1.0f;
			if (  phase == 4 )
			{
				// Phase 4 only polls every 100 ms until play() moves it to 5.
				sec = 0.1f;
			}
			else if ( phase == 0 )
			{
				// The backdrop fades toward 0.8, the same alpha the tap shortcut in phase 10 sets
				// at once.
				background.startAnimation( GLEffects.createDelayedFade( background, 1.0f, 0.8f ) );

				final Rect rect = getRect();
				Rect bounds;
				
				bounds = resultLayer.getBounds();
				// y_offs comes from widths and x_offs from heights. Each is the shift that centres
				// the layer on that axis: a 720 screen and a 400-wide layer at left 100 give
				// (720-400)/2-100 = 60.
				float y_offs = ( rect.width() - bounds.width() )/2 - bounds.left;
				float x_offs = ( rect.height() - bounds.height() )/2 - bounds.top;

				AnimSet anim = new AnimSet();
				final AlphaFade anim1 = GLEffects.createDelayedFade(resultLayer, 0.5f, 0.5f);
				// A zero-length translate held at its end places the layer centred at once, and
				// the set starts 500 ms late.
				TranslateAnimation2 anim2 = new TranslateAnimation2( y_offs, y_offs, x_offs, x_offs );
				anim2.setDuration(0);
				anim2.setHoldAtEnd(true);
				
				anim.addAnimation(anim1);
	            anim.addAnimation(anim2);
	            anim.setStartOffset(500);
	            anim.setHoldAtEnd(true);
				resultLayer.startAnimation(anim);
				sec = 1.0f;
				
				phase += 1;
			}
			else if (phase == 1)
			{
				// win or lose 表示アニメーション 
				AnimSet anim = new AnimSet();
				final AlphaFade anim1 = GLEffects.createDelayedFade(resultLayer, 0.5f, 1.0f);
				// The result image fades in and moves with deceleration; the next step waits 0.5
				// s.
				TranslateAnimation2 anim2 = GLEffects.createMove(resultLayer, 0.5f, 0, 0);
				anim2.setInterpolator(new DecelerateInterpolator());
				
				anim.addAnimation(anim1);
	            anim.addAnimation(anim2);
				resultLayer.startAnimation(anim);
				sec = 0.5f;
				
				phase += 1;
			}			
			else if (phase == 2)
			{
				// FP 表示
				AnimSet anim = new AnimSet();
				final AlphaFade anim1 = GLEffects.createDelayedFade(friendLine, 0.5f, 1.0f);
				
				// The line slides in from one full width to the right over 500 ms.
				float left = friendLine.getBounds().width();
				float top = 0;
				TranslateAnimation2 anim2 = new TranslateAnimation2(left, 0, top, 0);
				anim2.setDuration(500);
				anim2.setInterpolator(new DecelerateInterpolator());
				
				anim.addAnimation(anim1);
	            anim.addAnimation(anim2);
	            anim.setHoldAtEnd(true);
				friendLine.startAnimation(anim);
				
				// A loss skips the confetti, so phase 3 follows after only 0.1 s.
				sec = won ? 1.0f : 0.1f;
				phase += 1;
			}			
			else if (phase == 3)
			{
				// 勝利時のみ紙吹雪
				if (won) {
					for (int i = 0; i < 18; i++) {
						// 先頭12個は拡縮周期を長めに
						if (i < 12) {
							// In this loop sec only sets the scale pulse period: 1.5 s for stars
							// 0–11 and 1.0 s for 12–17. It is reset before the timer uses it.
							sec = 1.5f;
						} else {
							sec = 1.0f;
						}
						GLView effect = effects.get(i);
						starLayer.addView(effect);
						Rect bounds = effect.getRect();
						
						AnimSet starAnim = new AnimSet();
						
						AlphaFade anim1 = new AlphaFade(0.0f, 1.0f);
		                anim1.setDuration(1500);
		                anim1.setRepeatCount(-1.0f);
		                anim1.setRepeatMode(2);
		                anim1.setInterpolator(new LinearInterpolator());
		                starAnim.addAnimation(anim1);
		                AlphaFade anim2 = new AlphaFade(0.0f, 1.0f);
		                anim2.setDuration(1500);
		                anim2.setRepeatCount(-1.0f);
		                anim2.setRepeatMode(2);
		                anim2.setInterpolator(new LinearInterpolator());
		                starAnim.addAnimation(anim2);
						GLScaleAnimation anim3 = new GLScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, bounds.width() / 2, bounds.height() / 2);
		                anim3.setDuration((long) (1000 * sec));
		                anim3.setRepeatCount(-1.0f);
		                anim3.setRepeatMode(2);
		                anim3.setInterpolator(new LinearInterpolator());
		                starAnim.addAnimation(anim3);
		                GLRotateAnimation anim4 = new GLRotateAnimation(-720.0f, 0, 1, 0.5f, 1, 0.5f);
		                anim4.setDuration(3000);
		                anim4.setRepeatCount(-1.0f);
		                anim4.setInterpolator(new LinearInterpolator());
		                starAnim.addAnimation(anim4);
		                // Starts are staggered one second apart, so star 17 begins 17 s after star
		                // 0.
		                effect.startAnimationAt(starAnim, AnimationUtils.currentAnimationTimeMillis() + i * 1000);
					}
				}
				
				view.setLayerId(0);
				// The outro stays unused until play() sets phase 5; until then phase 4 only polls.
				sec = 1.0f;
				phase += 1;
			}
			else if (phase == 5)
			{
				// FP 表示をアウトロ
				AnimSet anim = new AnimSet();
				
				// The line slides left by twice its width, speeding up, while fading out.
				final TranslateAnimation2 anim1 = GLEffects.createMove(friendLine, 0.5f, -friendLine.getBounds().width() * 2, 0);				
				final AlphaFade anim2 = GLEffects.createDelayedFade(friendLine, 0.5f, 0.0f);
				anim1.setInterpolator(new AccelerateInterpolator());
				anim.addAnimation(anim1);
	            anim.addAnimation(anim2);
	            anim.setHoldAtEnd(true);
				friendLine.startAnimation(anim);
				
				// 黒背景のフェードアウトアニメーション
				try
				{
					//背景を作成
					pressed = new GLBitmapTexture( GlUtils.createSolidBitmap( Color.BLACK ), true );
					pressed.setPositionAndSize(0,0,getBounds().width(),getBounds().height());
					//兄弟として追加			
					addView(pressed);
					
					// The overlay goes from transparent to opaque over 1000 ms and holds, covering
					// the screen before completion is posted.
					final AlphaFade anim_bg = new AlphaFade( 0.0f, 1.0f );
					anim_bg.setDuration( 1000 );
					
					anim_bg.setHoldAtEnd(true);
					pressed.startAnimation(anim_bg);
				}
				catch ( Exception e )
				{
					GlUtils.logException( TAG, e );
				}
				
				pressed = null;
				// Phase 6 runs 0.4 s later.
				sec = 0.4f;
				phase+=1;
			}
			else if (phase == 6)
			{
				// Phase -1 matches no branch, so later ticks only wait one second each.
				enlarge();
				sec = 1.0f;
				phase = -1;
			}
			else if (phase == 10)
			{
				// 直ちにValidタップへ移行
				final AlphaFade fadeOut = new AlphaFade(0.8f, 0.8f);
				fadeOut.setDuration(0);
				fadeOut.setHoldAtEnd(true);
				background.startAnimation(fadeOut);
				resultLayer.stopAnimation();
				friendLine.stopAnimation();
				sec = 0.1f;
				phase = 3;
			}
			
			// With no timer the step runs once and schedules nothing.
			if ( timer != null )
				timer.suspendFor( (long)(sec*1000.0f) );
		}
		else
			timer.suspendFor(50);
	}

	
	/**
	 *  内部戦闘を終了するメソッド
	 */
	private void enlarge()
	{
		// Posting to the main looper makes onComplete run on the UI thread, whatever thread the
		// timer uses.
		Handler mainHandler = new Handler( Looper.getMainLooper() );
		mainHandler.post( new EndNotifier( this ) );
	}
	
	
	/**
	 * スキップ用メソッド
	 */
	@Override
	public void play()
	{
		// Skip works from any phase: the outro starts on the next tick. The button goes back to
		// layer 4, and play() is forwarded to the context.
		phase = 5;
		view.setLayerId(4);
		if ( context != null )
			context.play();
	}
	
	/**
	 * Validの段階から直接リザルト画面に行くためのメソッド
	 */
	@Override
	public void startAnimation(final HandlerTimer timer)
	{
		// 反映されるアニメーションを特定の範囲に制限
		if (phase >= 0 && phase <= 3) {
			// Only phases 0–3 react, so taps during or after the outro are ignored. Calling onHold
			// directly runs phase 10 at once, without waiting for the timer.
			phase = 10;
			view.setLayerId(0);
			onHold(timer);
		}
	}
}
