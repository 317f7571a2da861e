/*
 * Plays the hunt-capture effect: a dimmed black backdrop, a white card that spins in and a box
 * that scales up, ending in a white screen flash and a result callback. The constructor builds the
 * views and the reusable animations once; play rewinds the step counters and resets the flash and
 * backdrop bitmaps to transparent. advanceAnimation measures wall-clock time between frames and,
 * each time the current entry of stepDelays (200, 300, 300, 400 ms) has passed, starts the next
 * step. The callback therefore fires about 1200 ms after the first frame following play.
 */
package jp.co.bellatix.effect.hunt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResultCallback;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import java.util.ArrayList;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLRotate3dAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.log.GlUtils;

/**
 * ハント獲得演出.
 *
 */
public class EffectHuntGet extends GLSprite
{
	/**
	 * Receives onResult with the key "huntget" when step 4 is reached; when it is null, nothing is
	 * notified.
	 */
	public ResultCallback listener;
	
	/** 全ての画面サイズ. */
	private Rect screenRect = null;
	/** レンダリングフィルタ. */
	private Size renderFilter = null;
	/** 画面フェードインアニメーション. */
	private AlphaFade fadeIn = null;
	/** 白箱アニメーション. */
	private AnimSet whiteAnimation = null;
	/** 拡大アニメーション. */
	private GLScaleAnimation whiteScaleIn = null;
	/** 拡大アニメーション. */
	private GLScaleAnimation whiteScaleOut = null;
	/** 黒背景 GLView. */
	private GLView blackBackView;
	/** 白箱基準サイズ. */
	private Rect baseRect;
	/** 白箱表示 GLView. */
	private GLView whiteBoxBaseView;
	/** 白箱 GLView. */
	GLView whiteView;
	/** フラッシュ表示用 GLView. */
	private GLView flashView;
	
	/** ステップ待機経過時間 (ミリ秒) . */
	private ArrayList<Float> stepDelays = new ArrayList<Float>();
	/** 経過時間 (ミリ秒) . */
	private long elapsedMillis = 0;
	/** 最後の更新時点。(ミリ秒) . */
	private long lastTickMillis = -1;
	/** 現在のステップID. */
	private int stepIndex;

	
	/**
	 * コンストラクタ
	 * @param context コンテキストを指定します。
	 * @param builder レイアウトビルダを指定します。
	 */
	public EffectHuntGet(Context context, LayoutBuilder builder)
	{
		// 親コンストラクタを呼び出し。
		super();
		try
		{
			// 画面サイズ。
			PointF cmr = GLRenderer.getViewSize();
			// Screen size comes from the renderer's view size; the sprite, the backdrop and the
			// flash all cover this rect from the origin.
			screenRect = new Rect(0, 0, (int)cmr.x, (int)cmr.y);
			
			// 表示領域を設定。
			setBoundsFromRect(screenRect);
			
			// 背景・フラッシュ用 > 透明色のビットマップを作成。
			Bitmap bmp = GlUtils.createSolidBitmap(Color.TRANSPARENT);
			
			// 背景に使用する .
			blackBackView = new GLView(bmp);
			// 背景に使用する .
			blackBackView.setBoundsFromRect(screenRect);
			// 描画リストに追加。
			addView(blackBackView, "blackBackView");
			
			// The box rect is built from the four margins of the layout entry's params, so its
			// width is rightMargin minus leftMargin and its height is bottomMargin minus
			// topMargin.
			FrameLayout base = (FrameLayout)builder.createView("hunt_get_base");
			FrameLayout.LayoutParams params_base = (FrameLayout.LayoutParams)base.getLayoutParams();
			baseRect = new Rect(
				params_base.leftMargin, params_base.topMargin, params_base.rightMargin, params_base.bottomMargin
			);
			whiteBoxBaseView = new GLView(baseRect);
			whiteBoxBaseView.setBoundsFromRect(baseRect);
			// 描画リストに追加。
			addView(whiteBoxBaseView, "whiteBoxBaseView");
			
			// This ImageSubView is used here only to read the white image's rect, and it is
			// released once the GL view has taken those bounds.
			ImageSubView imageView = (ImageSubView)builder.createView("hunt_get_white");
			
			// 描画ビュー.
			whiteView = new GLView(builder, "hunt_get_white", "ImageSubView");
			whiteView.setLayerId(0);
			// The white view starts transparent; step 1 sets its alpha to 1 as its spin animation
			// begins.
			whiteView.setAlpha(0);
			whiteView.setBoundsFromRect(imageView.getRect());
			
			imageView.release();
			
			// 描画リストに追加。 > 箱ビューを親としても設定。
			whiteBoxBaseView.addView(whiteView, "whiteBoxView");
			
			// 白フラッシュ用。
			bmp = GlUtils.createSolidBitmap(Color.TRANSPARENT);
			// フラッシュに使用する .
			flashView = new GLView(bmp);
			// フラッシュに使用する .
			flashView.setBoundsFromRect(screenRect);
			// 描画リストに追加。
			addView(flashView, "flashView");
			
			// ステップ待機時間を設定。
			stepDelays.add(200.0f);
			// Four delays give four steps; each delay is measured from the start of the previous
			// step, because elapsedMillis is reset at every step.
			stepDelays.add(300.0f);
			stepDelays.add(300.0f);
			stepDelays.add(400.0f);
			
			// アニメーションを設定。
			setupAnimations();
			
			// アニメーションを設定。
			setupWhiteScale();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any construction failure is rethrown unchecked, so the caller never gets a
			// half-built effect.
			throw new RuntimeException("EffectHuntGet error.");
		}
	}
	
	/**
	 * スプライトを破棄します.
	 */
	@Override
	public void release()
	{
		super.release();
		if(blackBackView != null)
		{
			blackBackView = null;
		}
		if(whiteBoxBaseView != null)
		{
			whiteBoxBaseView = null;
		}
		if(whiteView != null)
		{
			whiteView = null;
		}
		if(flashView != null)
		{
			flashView = null;
		}
		GlUtils.logVerbose("GLEffectHuntGet");
	}
	
	/**
	 * 再生.
	 */
	public void play()
	{
		// クリア.
		stepIndex = 0;
		elapsedMillis = 0;
		// Resetting lastTickMillis to -1 makes the next frame only record the time, so the pause
		// before play does not count toward the 200 ms first step.
		lastTickMillis = -1;
		
		// レンダリングフィルタ.
		renderFilter = new Size(screenRect.width(), screenRect.height());
		
		// ビットマップは透明色の画像を設定します。
		Bitmap bmp = GlUtils.createSolidBitmap(Color.TRANSPARENT);
		// フラッシュに使用する .
		flashView.setBitmapOrFile(bmp, "", renderFilter);

		// 背景.
		bmp = GlUtils.createSolidBitmap(Color.TRANSPARENT);
		// Both overlays go back to transparent so a replay does not start under the previous run's
		// black backdrop or white flash; step 1 makes the backdrop black again.
		blackBackView.setBitmapOrFile(bmp, "", renderFilter);
		whiteView.setLayerId(0);
		// The white view is put back on layer 0 because HuntGetListener moves it to layer 8 during
		// the flash.
		whiteView.setAlpha(0);
	}
	
	/**
	 * アニメーションを設定します.
	 */
	private void setupAnimations()
	{
		// 画面をフェードインさせます 
		fadeIn = new AlphaFade(0, 0.5f);
		// The backdrop fades only to half opacity over 300 ms, dimming the screen rather than
		// blacking it out.
		fadeIn.setDuration(300);
		fadeIn.setHoldAtEnd(true);

		// ビットマップは黒色の画像を設定します。
		Bitmap bmpSolid = GlUtils.createSolidBitmap(Color.BLACK);
		// 背景に使用する .
		blackBackView.setBitmapOrFile(bmpSolid, "", renderFilter);
		
		Rect whiteRect = whiteView.getBounds();

		// 回転アニメーション 0 > 180度.
		float pivotXValue = whiteRect.width() / 2;
		// The spin pivot is the white view's centre, computed with integer division before
		// widening to float, e.g. 150.0 for a width of 301.
		float pivotYValue = whiteRect.height() / 2;
		whiteAnimation = new AnimSet();
		GLRotate3dAnimation rotateAnimation = new GLRotate3dAnimation(
			0, 180, pivotXValue, pivotYValue, 0, true
		);
		// The 180-degree turn takes 1400 ms and slows towards the end; starting at 200 ms, it is
		// still turning when the result callback fires at about 1200 ms.
		rotateAnimation.setDuration(1400);
		rotateAnimation.setInterpolator(new DecelerateInterpolator());
		whiteAnimation.addAnimation(rotateAnimation);
		
		AlphaFade alphaAnimation = new AlphaFade(0, 1);
		alphaAnimation.setDuration(300);
		whiteAnimation.addAnimation(alphaAnimation);
		whiteAnimation.setHoldAtEnd(true);
		
		// 箱エリア拡大アニメーション.
		int width = baseRect.width();
		int height = baseRect.height();
		// The box grows from 1x to 2.5x about its centre over 300 ms, which equals the 300 ms
		// delay before step 2, where whiteScaleOut picks up at the same 2.5x.
		whiteScaleIn = new GLScaleAnimation(
			1.0f, 2.5f, 1.0f, 2.5f,	width / 2, height / 2
		);
		whiteScaleIn.setDuration(300);
		whiteScaleIn.setInterpolator(new AccelerateInterpolator());
		whiteScaleIn.setHoldAtEnd(true);
	}
	
	/**
	 * ホワイトスケールを設定します.
	 */
	private void setupWhiteScale()
	{
		// 箱エリア拡大アニメーション.
		int width = baseRect.width();
		int height = baseRect.height();
		// Scale-out continues from 2.5x to 4.6x over 400 ms; starting at 2.5 keeps the box from
		// jumping when it replaces the held end of whiteScaleIn.
		whiteScaleOut = new GLScaleAnimation(
			2.5f, 4.6f, 2.5f, 4.6f,	width / 2, height / 2
			);
		whiteScaleOut.setDuration(400);
		whiteScaleOut.setInterpolator(new AccelerateInterpolator());
		whiteScaleOut.setHoldAtEnd(true);
	}

	/**
	 * アニメーションを進めます.
	 * @param elapsedDelta 前回からの経過時間を指定します。
	 */
	@Override
	protected void advanceAnimation(long elapsedDelta)
	{
		// The elapsedDelta argument only drives the parent; step timing uses differences of
		// System.currentTimeMillis instead.
		super.advanceAnimation(elapsedDelta);
		
		// 現在時間
    	long now = System.currentTimeMillis();
    	// 初回。
    	if(lastTickMillis < 0)
    	{
    		// アニメーション時刻更新。
    		lastTickMillis = now;
    	}
    	else
    	{
    		// 前回からの経過時間を取得。
    		long elapsedTime = now - lastTickMillis;
    		
    		// 経過時間を更新。
    		elapsedMillis += elapsedTime;
    		
    		// アニメーション時刻更新。
    		lastTickMillis = now;
    		
    		// ステップが残っている。
    		if(stepIndex < stepDelays.size())
    		{
    			// ステップにかかる時間を超えたか。
    			if(elapsedMillis >= stepDelays.get(stepIndex))
    			{
    				// 時間を初期化。
    				elapsedMillis = 0;
    				
    				// 既定のステップ待機時間を超えた場合 > ステップアニメーションを開始。>>
    				stepIndex ++;
    				// Timeline from the first frame after play: step 1 at 200 ms, step 2 at 500,
    				// step 3 at 800 and step 4 at 1200; once stepIndex reaches 4, the size check
    				// stops further steps.
    				if(stepIndex == 1)
    				{
    					// --------------------------------------------------
    					// ステップ１ > 拡大。
    					// --------------------------------------------------
    					
    					// 効果音を再生。
    					SoundScreen.getInstance().playSe("SE14");
    					
    					// フェードインアニメーション。
    					blackBackView.startAnimationAt(fadeIn, now);
    					
    					// ビットマップは黒色の画像を設定します。
    					Bitmap bmpSolid = GlUtils.createSolidBitmap(Color.BLACK);
    					// 背景に使用する .
    					blackBackView.setBitmapOrFile(bmpSolid, "", renderFilter);
    					
    					whiteView.startAnimationAt(whiteAnimation, now);
    					whiteView.setAlpha(1);
    					whiteBoxBaseView.startAnimationAt(whiteScaleIn, now);
    				}
    				else if(stepIndex == 2)
    				{
    					// --------------------------------------------------
    					// ステップ２ > 拡大。
    					// --------------------------------------------------
    					whiteBoxBaseView.startAnimationAt(whiteScaleOut, now);
    				}
    				else if(stepIndex == 3)
    				{
    					// --------------------------------------------------
    					// ステップ３ > 画面フラッシュ。
    					// --------------------------------------------------
    					
    					// ビットマップは白色の画像を設定します。
    					Bitmap bmpSolid = GlUtils.createSolidBitmap(Color.WHITE);
    					// フラッシュに使用する .
    					flashView.setBitmapOrFile(bmpSolid, "", renderFilter);
    					
    					// The white flash fades in over 150 ms and is held; its listener hides the
    					// white box when the animation reports a repeat.
    					AlphaFade anim = new AlphaFade(0, 1);
    					anim.setDuration(150);
    					anim.setHoldAtEnd(true);
    					anim.setListener(new HuntGetListener(this));
    					flashView.startAnimation(anim);
    				}
    				else if(stepIndex == 4)
    				{
    					// リザルト通知.
    					notifyFinished();
    				}
    			}
    		}
    	}
	}
	
	/**
	 * リザルト通知します.
	 */
	public void notifyFinished()
	{
		// リザルト通知します.
		if(listener != null)
		{
			listener.onResult("huntget");
		}
	}
}
