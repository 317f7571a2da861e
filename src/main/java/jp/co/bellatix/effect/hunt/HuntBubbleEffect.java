/*
 * Shows one bubble image from the effect layout table. While the sprite is on any layer other than
 * 8, it follows the camera each frame, and it returns to layer 8 once expireTime has passed.
 */
package jp.co.bellatix.effect.hunt;

import android.content.Context;
import android.graphics.PointF;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.log.GlUtils;

public class HuntBubbleEffect extends GLSprite {

	/**
	 * Wall-clock deadline in milliseconds, compared against System.currentTimeMillis() in
	 * advanceAnimation.
	 */
	private long expireTime = 0;
	
	public HuntBubbleEffect(Context context) {

		final LayoutBuilder lb = new LayoutBuilder("i_effect.csv");

		addView(lb.createGLImageView("hunt_bubble4"), "hunt_bubble4");

		// The builder is only needed to create the view, so it is released right away.
		lb.release();

		// Starts on layer 8, the layer that advanceAnimation treats as hidden, so no camera
		// tracking runs until another layer is set.
		setLayerId(8);
	}

	@Override
	protected void advanceAnimation(long week) {
		super.advanceAnimation(week);

		if (getLayerId() != 8) {
			
			// カメラに追従
			PointF camPt = GLRenderer.getCameraPosition();
			setPositionXY(camPt.x, camPt.y);
			
			// 一定時間後に自動的に非表示にする
			long cTime = System.currentTimeMillis();
			if (expireTime <= cTime) {
				setLayerId(8);
			}
		
		}
	}
	@Override
	public void release() {
		GlUtils.logVerbose("GLEffectPlus10Sec");
		super.release();
	}
}
