/*
 * Flashes a white, screen-sized overlay over the camera view: play() records the start time, and
 * each frame advanceAnimation raises the overlay's alpha over 50 ms and lowers it over the next 50
 * ms. A start time of 0 means idle, and an idle effect still on layer 0 is moved to layer 8.
 */
package jp.co.bellatix.effect.hunt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;

import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.log.GlUtils;

public class MuzzleFlashEffect extends GLSprite {
	
	private long flashStart = 0;
	public MuzzleFlashEffect(Context ctx) {
		super();

		PointF viewSize = GLRenderer.getViewSize();
		Rect bounds = new Rect(0, 0, (int)viewSize.x, (int)viewSize.y);
		Bitmap buf = GlUtils.createSolidBitmap(Color.WHITE);
		try {
			GLView view = new GLView(buf);
			view.setBoundsFromRect(bounds);
			addView(view, "flashView");
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void release() {
		super.release();
		GlUtils.logVerbose("GLEffectMuzzleFlash");
	}
	
	@Override
	protected void advanceAnimation(long currentTime) {
		super.advanceAnimation(currentTime);
		
		if ( isIdle() ) {
			if ( getLayerId() == 0 ) setLayerId(8);
		}
		else {
			PointF cameraPos = GLRenderer.getCameraPosition();
			setPositionXY(cameraPos.x, cameraPos.y);

			long elapsed = System.currentTimeMillis() - flashStart;
			// Past 100 ms the effect turns idle from the next frame; this frame still draws, with
			// alpha clamped to 0.
			if ( 100 < elapsed ) flashStart = 0;
			// ramp up for 50 ms, then back down for 50 ms
			float alpha;
			if ( elapsed < 50 ) {
				alpha = elapsed/50.0f;
			}
			else {
				// For example, elapsed 75 gives (50 - 25) / 50 = 0.5, and elapsed 100 gives 0.
				alpha = (50 - (elapsed - 50))/50.0f;
			}
			if ( 1.0f < alpha ) alpha = 1.0f;
			if ( alpha < 0.0f ) alpha = 0.0f;
			GlUtils.logInfo("RESULT", "flash alpha=" + alpha);

			((GLSprite)getView("flashView")).setAlpha(alpha);
		}
		
	}
		
	public void play() {
		setLayerId(0);
		flashStart = System.currentTimeMillis();
	}
	public boolean isIdle() {
		return flashStart == 0;
	}
}
