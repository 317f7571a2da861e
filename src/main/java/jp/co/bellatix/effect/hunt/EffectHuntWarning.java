/*
 * Plays the warning effect: a red full-screen layer pulses while two line images slide in opposite
 * directions, and the whole sprite hides itself 4600 ms after play. The constructor builds the two
 * line views from the layout and a red solid-colour view covering the renderer's view size, then
 * starts hidden on layer 8. play shows the sprite and starts one animation chain per view, and
 * advanceAnimation keeps the sprite at the camera position and checks a wall-clock deadline.
 */
package jp.co.bellatix.effect.hunt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLAnimationChain;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

/**
 * Warning演出.
 *
 */
public class EffectHuntWarning extends GLSprite
{
	private long hideTimeMillis = 0;

	/**
	 * コンストラクタ.
	 */
	public EffectHuntWarning(Context context)
	{
		// レイアウトビルダを使用.
		LayoutBuilder builder = new LayoutBuilder("i_effect.csv");

		// 画像を構築.
		addView(builder.createGLImageView("hunt_warning_line_upper"), "hunt_warning_line_upper");
		
		// 画像を構築.
		addView(builder.createGLImageView("hunt_warning_line_under"), "hunt_warning_line_under");
		
		// 解放.
		builder.release();

		// 赤色のビットマップ.
		Bitmap bmp = GlUtils.createSolidBitmap(Color.RED);

		// 表示領域.		
		PointF cmr = GLRenderer.getViewSize();
		// The flash covers the whole view from the origin; it stays on screen as the camera moves
		// because advanceAnimation places the sprite at the camera position.
		Rect rect = new Rect(0, 0, (int)cmr.x, (int)cmr.y);
				
		try
		{
			// フラッシュに使用する .
			GLView view = new GLView(bmp);
			// フラッシュに使用する .
			view.setBoundsFromRect(rect);
			// 描画リストに追加。
			addView(view, "flashView");
		}
		catch(Exception e)
		{
			// A failure creating the red view is logged and construction goes on with the two line
			// images.
			GlUtils.logException(getClass().getSimpleName(), e);
		}
		
		// 非表示.
		setLayerId(8);
	}
	
	/**
	 * 解放.
	 */
	@Override
	public void release()
	{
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
	    	// The deadline is compared with wall-clock time and only while the sprite is shown, so
	    	// a sprite on layer 8 is left alone.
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
		
		GLSprite sprite1 = (GLSprite)getView("flashView");

		// 表示image.		
		GLSprite sprite2 = (GLSprite)getView("hunt_warning_line_upper");
		GLSprite sprite3 = (GLSprite)getView("hunt_warning_line_under");
		
		// スプライトアニメーション
		GLAnimationChain runner1 = new GLAnimationChain(sprite1);
		// The red layer fades between 0 and 0.7 in 500 ms passes, with repeat count 8 and repeat
		// mode 2.
		AlphaFade anim_fade = new AlphaFade(0.0f, 0.7f);
		anim_fade.setDuration(500);
		anim_fade.setRepeatCount(8.0f);
		anim_fade.setRepeatMode(2);
		
		AlphaFade anim_fade2 = new AlphaFade(0.0f, 0.0f);
		anim_fade2.setDuration(0);
		
		runner1.add(anim_fade, 0);
		runner1.setRepeatCount(1);
		runner1.start();
		
		// スプライト横移動アニメーション
		GLAnimationChain runner2 = new GLAnimationChain(sprite2);
		AnimSet animset1 = new AnimSet();
		// 600ミリ秒で表示。
		AlphaFade anim_alpha1 = new AlphaFade(0,1);
		anim_alpha1.setDuration(600);
		anim_alpha1.setHoldAtEnd(true);
		
		// 移動する。
		int fromXDelta = 0;
		// The upper line drifts right by half its width, e.g. from 0 to 360 for a width of 720,
		// while the under line below drifts left by the same amount.
		int toXDelta = sprite2.getBounds().width() / 2;
		int fromYDelta = 0;
		int toYDelta = 0;
		TranslateAnimation2 anim_trans1 = new TranslateAnimation2(fromXDelta, toXDelta, fromYDelta, toYDelta);
		anim_trans1.setDuration(1500);
		anim_trans1.setRepeatCount(-1.0f);
		
		animset1.addAnimation(anim_alpha1);
		animset1.addAnimation(anim_trans1);

		AlphaFade anim_alpha2 = new AlphaFade(1,0);
		anim_alpha2.setDuration(600);
		anim_alpha2.setHoldAtEnd(true);
		runner2.add(animset1, 0);
		// The fade-in and drift run together at position 0; the 600 ms fade-out is queued with
		// 4000.
		runner2.add(anim_alpha2, 4000);
		runner2.setRepeatCount(1);
		runner2.start();
		
		// スプライト横移動アニメーション
		GLAnimationChain runner3 = new GLAnimationChain(sprite3);
		AnimSet animset2 = new AnimSet();
		// 600ミリ秒で表示。
		AlphaFade anim_alpha3 = new AlphaFade(0,1);
		anim_alpha3.setDuration(600);
		anim_alpha3.setHoldAtEnd(true);
		
		// 移動する。
		fromXDelta = 0;
		toXDelta = -sprite3.getBounds().width() / 2;
		fromYDelta = 0;
		toYDelta = 0;
		TranslateAnimation2 anim_trans2 = new TranslateAnimation2(fromXDelta, toXDelta, fromYDelta, toYDelta);
		anim_trans2.setDuration(1500);
		anim_trans2.setRepeatCount(-1.0f);
		
		animset2.addAnimation(anim_alpha3);
		animset2.addAnimation(anim_trans2);

		AlphaFade anim_alpha4 = new AlphaFade(1,0);
		anim_alpha4.setDuration(600);
		anim_alpha4.setHoldAtEnd(true);
		runner3.add(animset2, 0);
		runner3.add(anim_alpha4, 4000);
		runner3.setRepeatCount(1);
		// The 4600 ms hide deadline set below equals the 4000 passed with each fade-out plus that
		// fade's 600 ms.
		runner3.start();
		
		// 4600ミリ秒後に表示終了。
		hideTimeMillis = System.currentTimeMillis() + 4600;
	}
}
