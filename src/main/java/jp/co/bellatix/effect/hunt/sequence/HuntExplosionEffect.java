/*
 * Plays a one-off explosion image. It fades in over 1000 ms while flipping from 0 to 180 degrees
 * in 250 ms passes. From 2000 ms it scales one axis from 1 to 2 and fades out over 600 ms,
 * finishing at 2600 ms, and then optionally runs a callback.
 */
package jp.co.bellatix.effect.hunt.sequence;

import android.graphics.Rect;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLCullDisabledPass;
import jp.co.bellatix.gl.GLRotate3dAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;

public class HuntExplosionEffect extends GLView {
	
	public HuntExplosionEffect(LayoutBuilder layout)
	{
		super(new Rect(0, 0, 0, 0));
		try {

			// Starts hidden on layer 8 until playWithCallback sets layer 0.
			setLayerId(8);
			setBitmap(layout.loadButtonBitmap("hunt_explosion"), true);
			setBoundsFromRect(layout.getRectRounded("hunt_explosion"));
			setParent(new GLCullDisabledPass(), true);

		} catch (Exception e) {
			// Load failures are ignored
		}				
	}
	
	
	public void play() {
		playWithCallback(null);
	}
	
	
	public void playWithCallback(Runnable onFinish) {		
		AnimSet animSet = new AnimSet();
		
		float x = getBounds().width() / 2;
		float y = getBounds().height() / 2;
		
		AlphaFade fadeAnim = new AlphaFade(0.0f, 1.0f);
		fadeAnim.setDuration(1000);
		fadeAnim.setHoldAtEnd(true);
		animSet.addAnimation(fadeAnim);

		GLRotate3dAnimation shake = new GLRotate3dAnimation(0.0f, 180.0f,
				x, y, 0.0f, true);
		shake.setRepeatCount(3.0f);
		shake.setRepeatMode(2);
		shake.setDuration(250);
		shake.setHoldAtEnd(true);
		animSet.addAnimation(shake);

		// The first pair scales from 1 to 2 while the second stays at 1, both about the image
		// centre.
		GLScaleAnimation scaleAnim = new GLScaleAnimation(1.0f, 2.0f, 1.0f, 1.0f, x, y);
		scaleAnim.setStartOffset(2000);
		scaleAnim.setDuration(600);
		scaleAnim.setHoldAtEnd(true);
		animSet.addAnimation(scaleAnim);

		AlphaFade fadeAnim2 = new AlphaFade(1.0f, 0.0f);
		fadeAnim2.setStartOffset(2000);
		fadeAnim2.setDuration(600);
		fadeAnim2.setHoldAtEnd(true);
		animSet.addAnimation(fadeAnim2);
		// The finish listener goes on the closing fade only when a callback is given, because
		// ExplosionEndListener runs it without a null check.
		if (onFinish != null) {
			fadeAnim2.setListener(new ExplosionEndListener(this, onFinish));
		}

		startAnimation(animSet);
		setLayerId(0);		
	}	

}
