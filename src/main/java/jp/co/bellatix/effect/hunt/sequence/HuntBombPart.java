/*
 * A single bomb part that its owner positions and draws each frame. While hidden it still advances
 * its animation by the time since the last frame, so start offsets and listener callbacks keep
 * firing.
 */
package jp.co.bellatix.effect.hunt.sequence;

import android.graphics.Rect;
import android.view.animation.AnimationUtils;

import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextureShader;

class HuntBombPart extends GLView {
	
	final HuntBombEffect owner;
	
	
	public HuntBombPart(HuntBombEffect owner, Rect rect) {
		super(rect);
		this.owner = owner;
	}
	
	
	public void drawAt(TextureShader shader, int x, int y) {
		setPositionXY(x, y);
		drawWithShader(shader, null, 1.0f);
	}
	
	
	@Override
	public void drawWithShader(TextureShader shader, float[] worldTransform, float parentAlpha) {
		// Are we showing?
		if (0 == getLayerId()) {
			super.drawWithShader(shader, worldTransform, parentAlpha);

		} else {
			// Keep the animation advancing while hidden
			long elapsed;
			final long time = AnimationUtils.currentAnimationTimeMillis();
			// A negative lastTimeMillis counts as no previous frame, which gives an elapsed time
			// of 0.
			elapsed = (lastTimeMillis >= 0) ? time - lastTimeMillis : 0;
			
			advanceAnimation(elapsed);
		}
	}
}
