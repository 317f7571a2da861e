/*
 * Builds a burst effect entirely in the constructor and starts every animation there. It lays out
 * six small images, one square centre image and four copies of a rotated image. Each image gets
 * its own AnimSet, started at once. Every position and size is derived from rect.width(), so the
 * layout scales with the rect; only the centre image's vertical placement uses rect.height().
 * play() adds nothing. If any step throws, the exception is logged and the views after that point
 * are never added.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;
import com.valvirio.guardiancross.lib.battle.result.BattleEffectView;

public class BurstEffect4 extends EffectBase {

	/**
	 * エフェクト画像を配置し、アニメーションを開始する
	 * @param rect	リソース配置先の矩形
	 */
	public BurstEffect4(Context context, Rect rect) {
		super(context, rect);

		// 表示領域を設定
		setBoundsFromRect(rect);

		// Collects the six small images so the loop after placement can give them one shared
		// timeline; an image's index in this list sets how long it waits.
		ArrayList<GLView> petalViews = new ArrayList<GLView>();

		try {

			// 基準となる幅
			int w = rect.width();

			// リソースの配置
			{
				// Positions are fractions of w, and width and height use the same scaleUnits
				// value, so each small image is square.
				GLView gl = new GLView("btl_eff8_8.png");
				gl.setPositionAndSize(
							w * 0.1f,
							w * 0.3f,
							BattleEffectView.scaleUnits(w, 80),
							BattleEffectView.scaleUnits(w, 80) );
				petalViews.add( gl );
				addView(gl);
			}
			{
				GLView gl = new GLView("btl_eff8_5.png");
				gl.setPositionAndSize(
							w * 0.51f,
							w * 0.43f,
							BattleEffectView.scaleUnits(w, 57),
							BattleEffectView.scaleUnits(w, 57) );
				petalViews.add( gl );
				addView( gl );
			}
			{
				GLView gl = new GLView("btl_eff8_7.png");
				gl.setPositionAndSize(
							w * 0.5f,
							w * 0.71f,
							BattleEffectView.scaleUnits(w, 63),
							BattleEffectView.scaleUnits(w, 63) );
				petalViews.add( gl );
				addView(gl);
			}
			{
				GLView gl = new GLView("btl_eff8_3.png");
				gl.setPositionAndSize(
							w * 0.46f,
							w * 1.07f,
							BattleEffectView.scaleUnits(w, 28),
							BattleEffectView.scaleUnits(w, 28) );
				petalViews.add( gl );
				addView(gl);
			}
			{
				GLView gl = new GLView("btl_eff8_6.png");
				gl.setPositionAndSize(
							w * 0.13f,
							w * 0.81f,
							BattleEffectView.scaleUnits(w, 60),
							BattleEffectView.scaleUnits(w, 60) );
				petalViews.add( gl );
				addView(gl);
			}
			{
				GLView gl = new GLView("btl_eff8_4.png");
				gl.setPositionAndSize(
							w * 0.04f,
							w * 0.65f,
							BattleEffectView.scaleUnits(w, 45),
							BattleEffectView.scaleUnits(w, 45) );
				petalViews.add( gl );
				addView(gl);
			}

			// 各画像のアニメーションを設定

			for (int i=0; i<petalViews.size(); ++i) {
				// The i-th image starts 0.027*i seconds late: i=0 starts at once, i=5 waits about
				// 0.135 s.
				GLView gl = petalViews.get(i);

				AnimSet a = new AnimSet();
				// A 0-to-0 fade over the stagger period holds the image at alpha 0 until its turn;
				// for i=0 the duration is zero.
				AlphaFade a1 = new AlphaFade(0, 0);
				a1.setDurationSeconds(0.026999999f * i);
				a.addAnimation(a1);

				AlphaFade a2 = new AlphaFade(0, 1);
				a2.setInheritState(true);
				a2.setStartOffsetSeconds(0.026999999f * i);
				a2.setDurationSeconds(0.17999999f);
				a.addAnimation(a2);

				// Shrinks from 1.7 to 1.0 over the same delayed 0.18 s as the fade-in, so each
				// image settles into size as it appears.
				GLScaleAnimation a3 = new GLScaleAnimation(1 + 0.7f, 1);
				a3.setDurationSeconds(0.17999999f);
				a3.setStartOffsetSeconds(0.026999999f * i);
				a3.setInheritState(true);
				a.addAnimation(a3);

				// The spin starts at a fixed 0.36 s for every index, not staggered, and slows
				// toward its end.
				GLRotateAnimation a4 = new GLRotateAnimation(
						0, 141.37167f,
						GLRotateAnimation.relativeAnchor, 0.5f,
						GLRotateAnimation.relativeAnchor, 0.5f);
				a4.setStartOffsetSeconds(0.35999998f);
				a4.setInheritState(true);
				a4.setDurationSeconds(0.35999998f);
				a4.setInterpolator(new DecelerateInterpolator());
				a.addAnimation(a4);

				// フェードアウト&拡大
				{
					// The exit starts at 0.85*0.9 = 0.765 s and lasts 0.15*0.9 = 0.135 s, ending
					// at 0.9 s; alpha goes 0.8 to 0 and is held so the image stays hidden.
					AlphaFade a5 = new AlphaFade(0.8f, 0);
					a5.setInheritState(true);
					a5.setStartOffsetSeconds(0.85f * 0.9f);
					a5.setDurationSeconds(0.15f * 0.9f);
					a5.setHoldAtEnd(true);
					a.addAnimation(a5);

					GLScaleAnimation a6 = new GLScaleAnimation(1, 1.3f);
					a6.setInheritState(true);
					a6.setStartOffsetSeconds(0.85f * 0.9f);
					a6.setDurationSeconds(0.15f * 0.9f);
					a.addAnimation(a6);
				}

				gl.startAnimation(a);
			}

			// 中央の画像

			{
				GLView gl = new GLView("btl_eff8_1.png");
				// A w-by-w square at x=0 is vertically centred by top = height/2 - w/2; for a
				// 200x300 rect, top is 50.
				gl.setPositionAndSize(0, rect.height()/2.0f - w/2.0f, w, w);

				addView( gl );

				AnimSet a = new AnimSet();

				{
					AlphaFade a1 = new AlphaFade(0, 1);
					a1.setDurationSeconds(0.35999998f);
					a.addAnimation(a1);
				}

				// 拡大
				{
					// Grows from nothing to 1.2 in the same 0.36 s as the fade-in and holds, so
					// the rotation that follows starts from the enlarged size.
					GLScaleAnimation a1 = new GLScaleAnimation(0, 1+0.2f);
					a1.setDurationSeconds(0.35999998f);
					a1.setHoldAtEnd(true);
					a.addAnimation(a1);
				}

				// 回転
				{
					GLRotateAnimation a1 = new GLRotateAnimation(
							0, 141.37167f,
							GLRotateAnimation.relativeAnchor, 0.5f,
							GLRotateAnimation.relativeAnchor, 0.5f);
					a1.setInheritState(true);
					a1.setStartOffsetSeconds(0.35999998f);
					a1.setDurationSeconds(0.35999998f);
					a1.setInterpolator(new DecelerateInterpolator());
					a.addAnimation(a1);
				}

				// フェードアウト

				{
					AlphaFade a1 = new AlphaFade(0.8f, 0.0f);
					a1.setInheritState(true);
					a1.setStartOffsetSeconds(0.85f * 0.9f);
					a1.setDurationSeconds(0.15f * 0.9f);
					a1.setHoldAtEnd(true);
					a.addAnimation(a1);
				}

				// 拡大

				{
					GLScaleAnimation a2 = new GLScaleAnimation(1.0f, 1.3f);
					a2.setInheritState(true);
					a2.setStartOffsetSeconds(0.85f * 0.9f);
					a2.setDurationSeconds(0.15f * 0.9f);
					a.addAnimation(a2);
				}

				gl.startAnimation(a);
			}

			// 回転する画像(4枚)

			Rect r = new Rect(
					-(int)(w * 0.15f),
					(int)(w * 0.15f),
					(int)(-w * 0.15f + w * 1.27f),
					(int)(w * 0.15f + w * 1.27f) );

			// The four copies share one square of side 1.27w offset by 0.15w; for w=100 it is
			// (-15, 15, 112, 142) after int truncation.
			for (int i=0; i<4; ++i) {
				GLView gl = new GLView("btl_eff8_2.png");
				gl.setBoundsFromRect( r );
				addView( gl );

				AnimSet a = new AnimSet();

				// 角度設定
				{

					// A zero-length rotation held at its end fixes each copy at i*45 degrees (0,
					// 45, 90, 135) before its other steps run.
					GLRotateAnimation a1 = new GLRotateAnimation(
							i * 45, i * 45,
							GLRotateAnimation.relativeAnchor, 0.5f,
							GLRotateAnimation.relativeAnchor, 0.5f);
					a1.setStartOffsetSeconds(0.0f);
					a1.setDurationSeconds(0.0f);
					a1.setHoldAtEnd(true);
					a.addAnimation(a1);

				}

				// フェードイン
				{

					AlphaFade a1 = new AlphaFade(0, 1);
					// Fade-in starts at 0.9*(0.40+0.07i): 0.36 s for i=0, 0.549 s for i=3, and
					// lasts 0.09 s.
					a1.setStartOffsetSeconds(0.9f * (0.40f + 0.07f * i));
					a1.setInheritState(true);
					a1.setDurationSeconds(0.1f * 0.9f);
					a.addAnimation(a1);
				}

				// 拡大
				{

					GLScaleAnimation a2 = new GLScaleAnimation(1, 1.15f);
					a2.setInheritState(true);
					// Scale and spin use a 0.06 step, so for i>0 they begin before that copy fades
					// in: i=3 starts at 0.522 s.
					a2.setStartOffsetSeconds(0.9f * (0.40f + 0.06f * i));
					a2.setDurationSeconds(0.35999998f);
					a2.setHoldAtEnd(true);
					a.addAnimation(a2);
				}

				// 回転
				{

					// Turns a further -45 degrees over 0.36 s, decelerating, and holds the end
					// angle.
					GLRotateAnimation a3 = new GLRotateAnimation(
							0, -45,
							GLRotateAnimation.relativeAnchor, 0.5f,
							GLRotateAnimation.relativeAnchor, 0.5f);
					a3.setInheritState(true);
					a3.setStartOffsetSeconds(0.9f * (0.40f + 0.06f * i));
					a3.setDurationSeconds(0.35999998f);
					a3.setInterpolator(new DecelerateInterpolator());
					a3.setHoldAtEnd(true);
					a.addAnimation(a3);
				}

				// フェードアウト
				{

					AlphaFade a4 = new AlphaFade(1, 0);
					a4.setInheritState(true);
					// Fade-out starts at 0.9*(0.70+0.05i): 0.63 s for i=0, 0.765 s for i=3, lasts
					// 0.063 s and stays hidden.
					a4.setStartOffsetSeconds(0.9f * (0.70f + 0.05f * i));
					a4.setDurationSeconds(0.07f * 0.9f);
					a4.setHoldAtEnd(true);
					a.addAnimation(a4);
				}

				gl.startAnimation(a);
			}

		} catch (Exception e) {
			// Views added before the failure remain and keep animating.
			GlUtils.logException(getClass().getSimpleName(), e);
		}
	}

	/**
	 * Calling play() does not restart or replay anything, since all timelines began in the
	 * constructor.
	 */
	@Override
	public void play() {
		// animation is already set, do nothing.
	}
}
