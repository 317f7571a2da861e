/*
 * Shows a short ice-crash burst at the camera position and hides itself about two seconds later.
 * play shows the sprite, plays a sound and starts two animations on two copies of the same image.
 * advanceAnimation keeps the sprite at the camera position and moves it to layer 8, the hidden
 * layer, once the wall-clock deadline set by play has passed.
 */
package jp.co.bellatix.effect.hunt;

import android.content.Context;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class EffectHuntFrozenCrash extends GLSprite
{
	/**
	 * Wall-clock time in milliseconds after which advanceAnimation hides the sprite; play sets it
	 * to now plus 2000.
	 */
	private long hideTimeMillis = 0;

	/**
	 * コンストラクタ.
	 */
	public EffectHuntFrozenCrash(Context context)
	{
		// レイアウトビルダを使用.
		LayoutBuilder builder = new LayoutBuilder("i_effect.csv");

		// 画像を構築.
		addView(builder.createGLImageView("hunt_frozen_crash"), "hunt_frozen_crash");
		
		// 画像を構築.
		addView(builder.createGLImageView("hunt_frozen_crash"), "hunt_frozen_crash2");
		
		// 解放.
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
		GlUtils.logVerbose("GLEffectHuntFrozenCrash");
		super.release();
	}

	/**
	 * アニメーションを進めます.
	 * @param elapsedMillis 前回からの経過時間を指定します。
	 */
	@Override
	protected void advanceAnimation(long elapsedMillis)
	{
		super.advanceAnimation(elapsedMillis);
		
		// 表示中の場合.
		if(getLayerId() != 8)
		{
			// カメラ座標.
			PointF cmr = GLRenderer.getCameraPosition();
			// 表示位置.
			setPositionXY(cmr.x, cmr.y);
			// 現在時間
	    	long now = System.currentTimeMillis();
	    	// The deadline is checked against System.currentTimeMillis rather than the elapsed
	    	// time passed in, so it follows real time however the frames are spaced.
	    	if(hideTimeMillis <= now)
	    	{
	    		// 非表示.
	    		setLayerId(8);
	    	}
		}
	}
	
	/**
	 * エフェクト実行.
	 */
	public void play()
	{
		setLayerId(0);
		
		SoundScreen.getInstance().playSe("SE16");
		
		AnimSet animset = new AnimSet();
		// 透明化から表示をし、消します。
		GLView view1 = (GLView)getView("hunt_frozen_crash");
		// 透過度1の表示まで 10ミリ秒。
		AlphaFade anim_alpha = new AlphaFade(0,1);
		anim_alpha.setHoldAtEnd(true);
		// The first copy reaches full opacity within 10 ms, holds, then from the 1.0 s start
		// offset fades out over 0.5 s, so it is gone at about 1.5 s.
		anim_alpha.setDurationSeconds(0.01f);
		animset.addAnimation(anim_alpha);
		// 500ミリ秒で消す。(開始から 1000ミリ秒後にアニメーション実行)
		AlphaFade anim_alpha2 = new AlphaFade(1,0);
		anim_alpha2.setHoldAtEnd(true);
		anim_alpha2.setStartOffsetSeconds(1.0f);
		anim_alpha2.setDurationSeconds(0.5f);
		animset.addAnimation(anim_alpha2);
		view1.startAnimation(animset);

		AnimSet animset2 = new AnimSet();
		// ズーム表示をしながら消します。
		GLView view2 = (GLView)getView("hunt_frozen_crash2");
		// 500ミリ秒で消す。
		AlphaFade anim_alpha3 = new AlphaFade(1/2.0f, 0);
		anim_alpha3.setHoldAtEnd(true);
		anim_alpha3.setDurationSeconds(0.5f);
		animset2.addAnimation(anim_alpha3);
		// 中心からズームを行う。
		GLScaleAnimation anim_scale1 = new GLScaleAnimation(
				1.0f, 1.5f, 1.0f, 1.5f,
				view2.getBounds().width() / 2,
				view2.getBounds().height() / 2
			);
		anim_scale1.setDuration(500);
		// The second copy grows from 1x to 1.5x about its centre, fast at first and then slowing
		// through DecelerateInterpolator, while fading from half opacity to 0 over the same 500
		// ms.
		anim_scale1.setInterpolator(new DecelerateInterpolator());
		anim_scale1.setHoldAtEnd(true);
		animset2.addAnimation(anim_scale1);
		view2.startAnimation(animset2);
		
		// ２秒後非表示.
		hideTimeMillis = System.currentTimeMillis() + 2000;
	}
}
