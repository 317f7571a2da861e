/*
 * Shows the miss image while following the camera, fading it from opaque to transparent over one
 * second, then returns to layer 8, where advanceAnimation does nothing more. Calling play() again
 * restarts both the fade and the timer.
 */
package jp.co.bellatix.effect.hunt;

import android.content.Context;
import android.graphics.PointF;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.log.GlUtils;

public class HuntMissEffect extends GLSprite {
	private long endTime = 0;

	public HuntMissEffect(Context ctx) {
		LayoutBuilder lb = new LayoutBuilder("i_effect.csv");
		addView(lb.createGLImageView("hunt_miss"), "hunt_miss");
		lb.release();
		setLayerId(8);
	}
	
	@Override
	protected void advanceAnimation(long currentTime) {
		super.advanceAnimation(currentTime);
		
		if ( getLayerId() == 8 ) return;

		PointF cameraPos = GLRenderer.getCameraPosition();
		setPositionXY(cameraPos.x, cameraPos.y);

		long now = System.currentTimeMillis();
		if ( endTime <= now ) {
			setLayerId(8);
		}

	}
	@Override
	public void release() {
		GlUtils.logVerbose("GLEffectHuntMiss");
		super.release();
	}
	
	public void play() {
		AlphaFade fade = new AlphaFade(1.0f, 0.0f);
		fade.setDuration(1000);
		long now = System.currentTimeMillis();
		GLSprite spt = (GLSprite)getView("hunt_miss");
		spt.startAnimationAt(fade, now);
		// The effect hides on the first frame at or after this time.
		endTime = now + 1000;
		setLayerId(0);
	}

}
