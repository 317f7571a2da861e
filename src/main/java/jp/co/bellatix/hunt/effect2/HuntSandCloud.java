/*
 * A one-shot sand cloud effect. startEffect stores the end point, runs a combined translate, scale
 * and fade set, and marks the cloud EFFECTING. SandCloudListener sets it back to STOPING on
 * repeat, which allows another start. drawAt draws only while EFFECTING, so basePosition is never
 * read before startEffect has set it.
 */
package jp.co.bellatix.hunt.effect2;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.gl.TranslateAnimation2;

public class HuntSandCloud extends GLView {

	private PointF basePosition;
	
	CloudState state = CloudState.NOT_INITIALIZED;
	
	public HuntSandCloud(LayoutBuilder layout) throws Exception {
		super(layout, "hunt_sand_cloud", "Image");
		Rect bounds = layout.getRectRounded("hunt_sand_cloud");
		
		// Bounds come from the same layout rect that named the image.
		setBoundsFromRect(bounds);
		
		state = CloudState.STOPING;
	}
	
	public void startEffect(PointF endPoint) {
		
		// Accepts only NOT_INITIALIZED or STOPING. Calls made while the cloud is effecting are
		// ignored, and their end point is dropped.
		if(state.compareTo(CloudState.EFFECTING) < 0) {
			// Keeps the caller's PointF reference, so later changes to that object move the cloud.
			basePosition = endPoint;
			System.currentTimeMillis();
			
			AnimSet set = new AnimSet();
			
			// translate
			float distance = getBounds().height() * 0.1f;
			float x = 0.2f;
			float y = 1.2f;
			
			// Shifts along y by 10% of the height; a 50-high cloud moves 5. It uses the same 0.2s
			// offset and 1.2s window as the scale.
			TranslateAnimation2 anim1 = new TranslateAnimation2(0, 0, 0, distance);
			anim1.setStartOffsetSeconds(x);
			anim1.setDurationSeconds(y);
			anim1.setInterpolator(new AccelerateInterpolator());
			set.addAnimation(anim1);
	
			// scale
			GLScaleAnimation anim2 = new GLScaleAnimation(0.4f, 1.4f);
			// Grows from 0.4 to 1.4 and holds the final size.
			anim2.setStartOffsetSeconds(0.2f);
			anim2.setDurationSeconds(1.2f);
			anim2.setHoldAtEnd(true);
			anim2.setInterpolator(new AccelerateInterpolator());
			set.addAnimation(anim2);
			
			// alpha
			AlphaFade anim3 = new AlphaFade(0, 1);
			// Fades in over 0.6s from the 0.2s offset.
			anim3.setStartOffsetSeconds(0.2f);
			anim3.setDurationSeconds(0.6f);
			anim3.setRepeatMode(2);
			anim3.setRepeatCount(1f);
			anim3.setHoldAtEnd(true);
			set.addAnimation(anim3);
			
			// listener
			set.setListener(new SandCloudListener(this));
	
			startAnimation(set);
			// The state is set after startAnimation; drawAt checks it to decide whether
			// basePosition is usable.
			state = CloudState.EFFECTING;
		}
	}
	
	public void drawAt(TextureShader shader, Point start) {
		// Only EFFECTING passes, which also keeps a null basePosition from being read.
		if(state.compareTo(CloudState.STOPING) > 0) {
			int x = (int)basePosition.x;
			int y = (int)basePosition.y;
			// Centres on the stored point shifted by the caller's start offset.
			centerAt(x + start.x, y + start.y);
			if(state.equals(CloudState.EFFECTING)) {
				super.draw(shader, null, 1.0f);
			}
		}
	}
}
