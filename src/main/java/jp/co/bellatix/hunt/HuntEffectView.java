/*
 * A hunt target that, while locked, replaces its normal drawing with a split effect. Three copies
 * of the silhouette texture fade and scale, and the two side copies slide apart by half the sprite
 * width. isHidden rolls the chance that sets the locked state. isHpChanged builds the effect once
 * and schedules stopEffects on a java.util.Timer two seconds later; stopEffects releases the
 * sprites and deactivates the target. activate clears both flags, so each activation can trigger
 * the effect again.
 */
package jp.co.bellatix.hunt;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import java.util.Timer;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.gl.TranslateAnimation2;

public class HuntEffectView extends HuntTarget {

	private GLView centerSprite;
	private GLView rightSprite;
	private GLView leftSprite;

	/**
	 * Set once the effect is built. It blocks rebuilding and switches draw to the effect sprites.
	 */
	private boolean effectStarted = false;
	/**
	 * Result of the last isHidden roll, which also serves as the locked state.
	 */
	private boolean effectChance = false;

	public boolean isHpChanged() {

		boolean result = false;
		if (effectStarted) {
			// Returns false after the first call, so the sprites are built only once per
			// activation.
			return false;
		}
		
		setHpValue(-1);
		
		int texId = silhouette.getTextureId();
		
		Size spriteSize = silhouette.getActiveSize();
		
		PointF center = silhouette.getPosition();

		long startTime = System.currentTimeMillis();
		
		// The distance each side copy slides. For example, a sprite width of 120 gives 60.
		int translateX = Math.round(spriteSize.getWidth() * 0.5f);
		
		// Only frames below 32 whose value mod 8 is 4 to 7 count as exploded. Frame 13 (13 % 8 =
		// 5) qualifies and frame 40 does not. Exploded copies get the UV rect 0,1,1,0.
		boolean exploded = (spriteFrame < 32)&&((spriteFrame%8) >= 4);
		
		try {
		
			// The fade waits 600 ms and then runs for 1000 ms, so it ends at 1600 ms together with
			// the move and the scale. Holding at the end keeps the final state.
			AlphaFade alpha = new AlphaFade(1f,0f);
			
			alpha.setStartOffset(600L);
			alpha.setDuration(1000L);
			alpha.setHoldAtEnd(true);
			alpha.setInterpolator(new AccelerateInterpolator());
			
			// This scale and the alpha above are shared by all three AnimSets.
			GLScaleAnimation scale = new GLScaleAnimation(1.0f, 2.0f, 1.0f, 1.5f, spriteSize.getWidth() / 2, spriteSize.getHeight() / 2);
			scale.setDuration(1600L);
			scale.setHoldAtEnd(true);
			
			// 左
			leftSprite = new GLView(texId, spriteSize);
			leftSprite.setPositionXY(center.x,center.y);
			if (exploded) {
				leftSprite.setUvRect(0f, 1f, 1f, 0f);
			}

			AnimSet aset = new AnimSet();
			
			TranslateAnimation2 translate1 = new TranslateAnimation2(0f, -translateX, 0f, 0f);
			translate1.setDuration(1600L);
			translate1.setHoldAtEnd(true);
			
			aset.addAnimation(alpha);
			aset.addAnimation(translate1);
			aset.addAnimation(scale);
			// All three copies start at the same startTime, so they animate in step.
			leftSprite.startAnimationAt(aset, startTime);

			// 右
			rightSprite = new GLView(texId, spriteSize);
			rightSprite.setPositionXY(center.x,center.y);
			if (exploded) {
				rightSprite.setUvRect(0f, 1f, 1f, 0f);
			}
			
			aset = new AnimSet();
			
			
			TranslateAnimation2 translate2 = new TranslateAnimation2(0f, translateX, 0f, 0f);
			translate2.setDuration(1600L);
			translate2.setHoldAtEnd(true);
			
			aset.addAnimation(alpha);
			aset.addAnimation(translate2);
			aset.addAnimation(scale);
			rightSprite.startAnimationAt(aset, startTime);

			// 中央
			centerSprite = new GLView(texId, spriteSize);
			centerSprite.setPositionXY(center.x,center.y);
			if (exploded) {
				centerSprite.setUvRect(0f, 1f, 1f, 0f);
			}
			
			aset = new AnimSet();
			
			aset.addAnimation(alpha);
			aset.addAnimation(scale);
			// The center copy fades and scales but does not move.
			centerSprite.startAnimationAt(aset, startTime);
			
			// エフェクト停止タスク
			Timer stopTimer = new Timer();
			// Stops the effect 2000 ms after it starts, once the 1600 ms animations are done. The
			// task also cancels this Timer.
			stopTimer.schedule(new StopEffectTask(this, stopTimer), 2000L);
			
		}  catch (Exception e) {
			e.printStackTrace();
		}
		
		// Set even when building failed, so no retry happens until the next activation.
		effectStarted = true;
		result = true;
		
		return result;
	}

	@Override
	public void update(long elapsed, long totalTime) {
		super.update(elapsed, totalTime);
		
	}

	@Override
	public void draw(TextureShader textureShader, TargetColorShader colorShader, int bossPosY, int offsetX, Rect brRect) {
		// The effect replaces normal drawing only while the target is locked and the effect has
		// started.
		if (isLocked() && effectStarted) {
			this.drawEffects(textureShader, colorShader, bossPosY, offsetX, brRect);
		} else {
			super.draw(textureShader, colorShader, bossPosY, offsetX, brRect);
		}
	}
	
	@Override
	public boolean canEscape() {
		return false;
	}

	@Override
	public boolean isInactive() {
		return false;
	}

	@Override
	public void release() {
		super.release();
		if (centerSprite != null)
		{
			centerSprite.release();	
		}
		if (rightSprite != null)
		{
			rightSprite.release();
		}
		if (leftSprite != null)
		{
			leftSprite.release();
		}
		centerSprite = null;
		rightSprite = null;
		leftSprite = null;
	}
	
	@Override
	protected boolean activate(Context context, int silhouetteId, int obstructId) {
		boolean result = false;
		if (super.activate(context, silhouetteId, obstructId)) {
			effectChance = false;
			effectStarted = false;
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean isLocked() {
		return effectChance;
	}
	
	@Override
	public boolean isHidden() {
		// Each call rerolls and stores the result: a value of randomInt() % 100 from 0 to 19 locks
		// the target.
		return effectChance = ((AndroidUtil.randomInt()%100) < 20);
	}
	
	/**
	 * スプライトのエフェクトを描画する。<br>
	 * @param textureShader
	 * @param colorShader
	 * @param bossPosY
	 * @param bossPosX
	 * @param brRect
	 */
	private void drawEffects(TextureShader textureShader, TargetColorShader colorShader, int bossPosY, int bossPosX, Rect brRect) {
		textureShader.useProgram();
		
		if (centerSprite != null)
		{
			centerSprite.draw(textureShader, null, 1.0f);
		}
		if (rightSprite != null)
		{
			rightSprite.draw(textureShader, null, 1.0f);
		}
		if (leftSprite != null)
		{
			leftSprite.draw(textureShader, null, 1.0f);
		}
	}
	
	/**
	 * <p>エフェクト用のスプライトを解放し、非アクティブにする。</p>
	 *
	 */
	public void stopEffects() {
		if (centerSprite != null)
		{
			centerSprite.release();	
		}
		centerSprite = null;
		if (rightSprite != null)
		{
			rightSprite.release();
		}
		rightSprite = null;
		if (leftSprite != null)
		{
			leftSprite.release();
		}
		leftSprite = null;
		// Clearing active ends the target once its effect is gone.
		active = false;
	}

}
