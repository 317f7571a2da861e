/*
 * Plays a three-step freeze effect over the hunt screen and reports to a HuntFrozenListener when
 * it ends. start records whether the break or damage variant is wanted, hides the overlay views
 * and runs step 1. advanceAnimation then counts down a 1500 ms timer per step, running step 2,
 * step 3 and finally hiding the sprite and calling onFinished. Layer 8 serves as the hidden state,
 * and advanceAnimation only does step work while the sprite is on another layer. Each step builds
 * fresh animation objects, so only stepIndex, stepTimer and breakMode carry from one step to the
 * next.
 */
package jp.co.bellatix.effect.hunt;

import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLAnimationChain;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

/**
 * フリーズ演出.
 *
 */
public class EffectHuntFrozen extends GLSprite
{
	/** リスナー. */
	private HuntFrozenListener listener = null;
	/** ブレイク時モード. */
	private boolean breakMode = false;
	
	/** 進行中のステップID. */
	private int stepIndex = 0;
	/** 次のステップまでの残り時間 (ミリ秒) . */
	private long stepTimer = 0;
	
	/**
	 * コンストラクタ.
	 */
	public EffectHuntFrozen()
	{
		// The layout CSV supplies the screen rect and the image views; the builder is released
		// after the catch, so it is still released when adding a view throws an Exception.
		LayoutBuilder builder = new LayoutBuilder("i_effect.csv");
		try
		{
			// Both full-screen layers, the frozen backdrop and the snowstorm, share this one rect
			// from the layout entry.
			Rect rect = builder.getRect("hunt_screen_frozen");
			GLView view1 = new GLView("hunt_screen_frozen.png");
			// Each view is fetched back by the key it was just added under and cast to GLSprite to
			// set its bounds and additive blending (source alpha, one), which brightens what lies
			// beneath instead of covering it.
			addView(view1, "hunt_screen_frozen.png");
			((GLSprite)getView("hunt_screen_frozen.png")).setBoundsFromRect(rect);
			((GLSprite)getView("hunt_screen_frozen.png")).setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
			
			GLView view2 = new GLView("hunt_snowstorm.png");
			addView(view2, "hunt_snowstorm.png");
			((GLSprite)getView("hunt_snowstorm.png")).setBoundsFromRect(rect);
			((GLSprite)getView("hunt_snowstorm.png")).setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
			
			addView(builder.createGLImageView("hunt_frozen"), "hunt_frozen");
			
			// The break and damage images are each added twice under numbered keys: step 3 gives
			// the first copy a hold-then-fade and the second a scale-out fade.
			addView(builder.createGLImageView("hunt_frozen_break"), "hunt_frozen_break1");
			addView(builder.createGLImageView("hunt_frozen_break"), "hunt_frozen_break2");
	
			addView(builder.createGLImageView("hunt_frozen_damage"), "hunt_frozen_damage1");
			addView(builder.createGLImageView("hunt_frozen_damage"), "hunt_frozen_damage2");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		builder.release();
		
		// 非表示.
		setLayerId(8);
	}
	
	/**
	 * 解放.
	 */
	@Override
	public void release()
	{
		listener = null;
		super.release();
	}
	
	/**
	 * アニメーションを進めます.
	 * @param elapsedMillis 前回からの経過時間を指定します。
	 */
	@Override
	protected void advanceAnimation(long elapsedMillis)
	{
		// The parent advances the child animations first; the step logic below runs only while the
		// sprite is shown, so the timer stands still while it sits on layer 8.
		super.advanceAnimation(elapsedMillis);
		
		// 表示中の場合.
		if(getLayerId() != 8)
		{
			// カメラ座標.
			PointF cmr = GLRenderer.getCameraPosition();
			// 表示位置.
			setPositionXY(cmr.x, cmr.y);
			
			// 現在のステップの残り時間.
			stepTimer -= elapsedMillis;
			// Any overshoot past zero is dropped, because each step sets stepTimer back to 1500
			// rather than adding to it; with 1500 ms per step the sequence takes about 4500 ms
			// from start to onFinished.
			if(stepTimer <= 0)
			{
				// ステップID.
				stepIndex ++;
				// stepIndex counts the steps already started. It goes back to 0 here, once
				// the sequence ends, and in start.
				if(stepIndex == 1)
				{
					// ステップ２.
					playStep2();
				}
				else if(stepIndex == 2)
				{
					// ステップ３.
					playStep3();
				}
				else if(stepIndex == 3)
				{
					// 初期化.
					stepIndex = 0;
					
					// Hiding before the callback means the listener sees the effect already on
					// layer 8, and no further steps run until start is called again.
					setLayerId(8);
					
					listener.onFinished();
				}
			}
		}
	}
	
	/**
	 * スタート.
	 * @param breakMode ブレイク時ならばtrue。
	 */
	public void start(boolean breakMode)
	{
		// breakMode is only read by playStep3, where it picks the break or the damage image pair.
		this.breakMode = breakMode;
		
		CardStatus.staticRelese();
		
		// 非表示.
		getView("hunt_frozen").setLayerId(8);
		
		// 非表示.
		getView("hunt_frozen_break1").setLayerId(8);
		// All overlay views are hidden again so a replay does not show images a previous run's
		// steps 2 and 3 left on layer 0.
		getView("hunt_frozen_break2").setLayerId(8);
		
		// 非表示.
		getView("hunt_frozen_damage1").setLayerId(8);
		getView("hunt_frozen_damage2").setLayerId(8);
		
		// ステップ１.
		stepIndex = 0;
		// Step 1 runs at once and arms the 1500 ms timer; the sprite is shown afterwards, so
		// advanceAnimation starts counting down on its next frame.
		playStep1();
		
		// 表示.
		setLayerId(0);
	}

	/**
	 * ステップ１.
	 */
	private void playStep1()
	{
		GlUtils.logInfo("FROZEN", "playStep1");
		
		// 効果音.
		SoundScreen.getInstance().playSe("SE49");
		
		// 表示.
		GLSprite fviewBack = (GLSprite)getView("hunt_screen_frozen.png");
		GLSprite fviewSnow = (GLSprite)getView("hunt_snowstorm.png");
		
		// The null checks let step 1 go on with whichever full-screen image was loaded, since the
		// constructor swallows load failures.
		if(fviewBack != null)
		{
			GLAnimationChain runner = new GLAnimationChain(fviewBack);
			AnimSet animset = new AnimSet();
			// 透明度をアニメーション、1000ミリ秒で完了。
			AlphaFade anim_alpha1 = new AlphaFade(0,1);
			anim_alpha1.setDuration(1000);
			anim_alpha1.setHoldAtEnd(true);
			
			// 透明度をアニメーション、500ミリ秒で完了。
			AlphaFade anim_alpha2 = new AlphaFade(1,0);
			anim_alpha2.setDuration(500);
			anim_alpha2.setHoldAtEnd(true);
			
			// 移動、3000ミリ秒で完了。
			int fromXDelta = fviewBack.getRect().width() / 4;
			int toXDelta = -fviewBack.getRect().width() / 4;
			int fromYDelta = -fviewBack.getRect().height() / 4;
			int toYDelta = fviewBack.getRect().height() / 4;
			TranslateAnimation2 anim_trans = new TranslateAnimation2(fromXDelta, toXDelta, fromYDelta, toYDelta);
			anim_trans.setDuration(3000);
			anim_trans.setHoldAtEnd(true);
			
			animset.addAnimation(anim_alpha1);
			animset.addAnimation(anim_trans);
	
			// The fade-in and drift run together as one set at position 0 of the chain; the 500 ms
			// fade-out is queued behind them with 4000 as its argument.
			runner.add(animset, 0);
			runner.add(anim_alpha2, 4000);
			runner.setRepeatCount(1);
			runner.start();
		}
		
		// 表示.
		if(fviewSnow != null)
		{
			GLAnimationChain runner = new GLAnimationChain(fviewSnow);
			AnimSet animset = new AnimSet();
			// 透明度をアニメーション、1000ミリ秒で完了。
			AlphaFade anim_alpha1 = new AlphaFade(0,1);
			anim_alpha1.setDuration(1000);
			anim_alpha1.setHoldAtEnd(true);
			
			// 透明度をアニメーション、500ミリ秒で完了。
			AlphaFade anim_alpha2 = new AlphaFade(1,0);
			anim_alpha2.setDuration(500);
			anim_alpha2.setHoldAtEnd(true);
			
			// 移動、1500ミリ秒で完了。
			int fromXDelta = fviewSnow.getRect().width() / 4;
			int toXDelta = -fviewSnow.getRect().width() / 4;
			int fromYDelta = -fviewSnow.getRect().height() / 4;
			int toYDelta = fviewSnow.getRect().height() / 4;
			TranslateAnimation2 anim_trans = new TranslateAnimation2(fromXDelta, toXDelta, fromYDelta, toYDelta);
			anim_trans.setDuration(1500);
			anim_trans.setHoldAtEnd(true);
			// Unlike the backdrop, which drifts once over 3000 ms, the snowstorm's 1500 ms drift
			// is given a repeat count of 1.
			anim_trans.setRepeatCount(1.0f);
			
			animset.addAnimation(anim_alpha1);
			animset.addAnimation(anim_trans);
	
			runner.add(animset, 0);
			runner.add(anim_alpha2, 4000);
			runner.setRepeatCount(1);
			runner.start();
		}
		
		// 次のアニメーション開始を 1500ミリ秒後にする。
		stepTimer = 1500;
	}
	
	/**
	 * ステップ２.
	 */
	private void playStep2()
	{
		GlUtils.logInfo("FROZEN", "playStep2");
		
		// 表示.
		GLSprite fview = (GLSprite)getView("hunt_frozen");

		// 表示対象を透明化して表示。
		GLAnimationChain runner = new GLAnimationChain(fview);
		// A zero-length fade to 0, held at its end, makes the view transparent before it is shown,
		// so setting layer 0 below does not flash it at full opacity.
		AlphaFade anim_alpha = new AlphaFade(0,0);
		anim_alpha.setDuration(0);
		anim_alpha.setHoldAtEnd(true);
		runner.add(anim_alpha, 0);

		// 表示対象をズームして正しい位置に。
		AnimSet animset = new AnimSet();
		AlphaFade anim_alpha2 = new AlphaFade(0, 1);
		anim_alpha2.setDuration(500);
		anim_alpha2.setHoldAtEnd(true);
		// The view shrinks from 2x to 1x about its centre (relative anchors of 0.5) while fading
		// in over the same 500 ms.
		GLScaleAnimation anim_scale1 = new GLScaleAnimation(
				2.0f, 1.0f, 2.0f, 1.0f,
				GLScaleAnimation.relativeAnchor, 0.5f,
				GLScaleAnimation.relativeAnchor, 0.5f
			);
		anim_scale1.setDuration(500);
		animset.addAnimation(anim_alpha2);
		animset.addAnimation(anim_scale1);
		runner.add(animset, 0);
		
		// 表示対象を横に移動して消去。
		AnimSet animset2 = new AnimSet();
		AlphaFade anim_alpha3 = new AlphaFade(1,0);
		anim_alpha3.setDuration(400);
		anim_alpha3.setHoldAtEnd(true);
		// The slide-out moves left by half the view width, e.g. -150 for a width of 300, while
		// fading to 0 over 400 ms; it is added with 700, after the 500 ms zoom-in set.
		int fromXDelta = -fview.getRect().width() / 2;
		TranslateAnimation2 anim_trans1 = new TranslateAnimation2(0, fromXDelta, 0, 0);
		anim_trans1.setDuration(400);
		anim_trans1.setHoldAtEnd(true);
		animset2.addAnimation(anim_alpha3);
		animset2.addAnimation(anim_trans1);
		runner.add(animset2, 700);
			
		runner.setRepeatCount(1);
		runner.start();
		
		// 表示.
		fview.setLayerId(0);
		
		// 次のアニメーション開始を 1500ミリ秒後にする。
		stepTimer = 1500;
	}
	
	/**
	 * ステップ３.
	 */
	private void playStep3()
	{
		GlUtils.logInfo("FROZEN", "playStep3");
		
		// 効果音.
		SoundScreen.getInstance().playSe("SE16");
		
		// 表示.
		if(breakMode)
		{
			// ブレイク時表示.
			GLSprite fview1 = (GLSprite)getView("hunt_frozen_break1");
			GLSprite fview2 = (GLSprite)getView("hunt_frozen_break2");
			
			// 一体目 > 表示後に透明化。
			GLAnimationChain runner1 = new GLAnimationChain(fview1);
			// A fade from 1 to 1 acts as a 1000 ms hold at full opacity before the 500 ms fade-out
			// that follows it in the chain.
			AlphaFade anim_alpha1 = new AlphaFade(1,1);
			anim_alpha1.setDuration(1000);
			anim_alpha1.setHoldAtEnd(true);
			
			AlphaFade anim_alpha2 = new AlphaFade(1,0);
			anim_alpha2.setDuration(500);
			anim_alpha2.setHoldAtEnd(true);
			runner1.add(anim_alpha1, 0);
			runner1.add(anim_alpha2, 0);
			runner1.setRepeatCount(1);
			runner1.start();
			
			// 表示.
			fview1.setLayerId(0);
			
			// 二体目 > ズームして透過。
			AnimSet animset2 = new AnimSet();
			// The second copy starts at half opacity and fades to 0 while growing to 1.5x around
			// its centre in pixels, e.g. (150, 100) for a 300 x 200 rect.
			AlphaFade anim_alpha3 = new AlphaFade(1/2.0f, 0);
			anim_alpha3.setDuration(500);
			anim_alpha3.setHoldAtEnd(true);
			GLScaleAnimation anim_scale2 = new GLScaleAnimation(
					1.0f, 1.5f, 1.0f, 1.5f,
					fview2.getRect().width() / 2,
					fview2.getRect().height() / 2
				);
			anim_scale2.setDuration(500);
			anim_scale2.setHoldAtEnd(true);
			animset2.addAnimation(anim_alpha3);
			animset2.addAnimation(anim_scale2);
			// This copy is animated directly with startAnimation rather than through a chain.
			fview2.startAnimation(animset2);
			// 表示.
			fview2.setLayerId(0);
		
		}
		else
		{
			// ダメージ時表示.
			GLSprite fview1 = (GLSprite)getView("hunt_frozen_damage1");
			// The damage branch repeats the break branch's animations on the damage image pair.
			GLSprite fview2 = (GLSprite)getView("hunt_frozen_damage2");
			
			// 一体目 > 表示後に透明化。
			GLAnimationChain runner1 = new GLAnimationChain(fview1);
			AlphaFade anim_alpha1 = new AlphaFade(1, 1);
			anim_alpha1.setDuration(1000);
			anim_alpha1.setHoldAtEnd(true);
			AlphaFade anim_alpha2 = new AlphaFade(1, 0);
			anim_alpha2.setDuration(500);
			anim_alpha2.setHoldAtEnd(true);
			runner1.add(anim_alpha1, 0);
			runner1.add(anim_alpha2, 0);
			runner1.setRepeatCount(1);
			runner1.start();
			
			// 表示.
			fview1.setLayerId(0);
			
			// ズームして透過。
			AnimSet animset1 = new AnimSet();
			AlphaFade anim_alpha3 = new AlphaFade(1/2.0f, 0);
			anim_alpha3.setDuration(500);
			anim_alpha3.setHoldAtEnd(true);
			GLScaleAnimation anim_scale2 = new GLScaleAnimation(
					1.0f, 1.5f, 1.0f, 1.5f,
					fview2.getRect().width() / 2,
					fview2.getRect().height() / 2
				);
			anim_scale2.setDuration(500);
			anim_scale2.setHoldAtEnd(true);
			animset1.addAnimation(anim_alpha3);
			animset1.addAnimation(anim_scale2);
			fview2.startAnimation(animset1);
			// 表示.
			fview2.setLayerId(0);
		}
		
		// 次のアニメーション開始を 1500ミリ秒後にする。
		stepTimer = 1500;
	}
	
	/**
	 * リスナーを設定します.
	 * @param listener リスナーを指定します。
	 */
	public void setListener(HuntFrozenListener listener)
	{
		// The listener must be set before step 3's timer runs out, since advanceAnimation calls
		// onFinished on it directly.
		this.listener = listener;
	}
}
