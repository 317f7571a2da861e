/*
 * Holds the state of one hunt target effect. start() arms it from a target's centre, and
 * updateTime() advances its clock until it times out.
 */
package jp.co.bellatix.hunt;

import android.graphics.Rect;
import android.view.animation.DecelerateInterpolator;

import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

public class HuntTargetPoint implements Recyclable {
	
	/**　使用中　*/
	public boolean active;
	public int kind;
	
	public float alpha = 1.0f;
	public int alphaValue;
	public int maxAlpha;
	
	public int pointX;
	public int pointY;

	public float scaleX;
	public float scaleY;
	public int offsetX;
	public int offsetY;

	public DecelerateInterpolator interpolator;
	
	/**　経過時間　*/
	public int elapsed;
	public int delay;
	public Rect bounds = new Rect();
	public Rect rect = new Rect();

	public HuntTargetPoint() {
		this.interpolator = new DecelerateInterpolator();
	}

	@Override
	public void release() {

		this.bounds = null;
		this.rect = null;
		this.interpolator = null;
		GlUtils.logVerbose("UIHuntTargetPoint");

	}

	/**
	 * The limit is checked before delta is added, so the point turns inactive on the first call
	 * after elapsed reaches 16000: 15990 plus 20 gives 16010, and only the next call clears
	 * active.
	 */
	public void updateTime(long delta) {

		if (this.active) {

			if (this.elapsed >= 16000) {

				this.active = false;
			}
			this.elapsed += delta;
		}
	}

	public void start(HuntTarget target, float numeratorX, float denominatorX,
			float numeratorY, float denominatorY, int offsetX, int offsetY, int delay,
			int kind) {

		// 表示されているターゲットにだけエフェクトする
		if (target.getVisibleHp() <= 0 || !target.tick) {

			return;
		}

		// The target's centre is scaled by numerator over denominator: numeratorX 2, denominatorX
		// 4 and a centre x of 300 give a pointX of 150.
		this.pointX = (int) (numeratorX / denominatorX * target.getCenter().x);
		this.pointY = (int) (numeratorY / denominatorY * target.getCenter().y);

		this.alpha = 255.f;
		this.alphaValue = 255;
		this.maxAlpha = 255;

		this.scaleX = 1f;
		this.scaleY = 1f;
		this.elapsed = 0;

		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.delay = delay;

		this.kind = kind;
		this.active = true;

	}

}
