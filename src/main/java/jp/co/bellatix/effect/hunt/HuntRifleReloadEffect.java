/*
 * Runs the rifle reload sequence: the two gun images slide into place while the reload label
 * blinks, five bullets drop into one slot, a sound effect plays, and the listener hears about each
 * loaded bullet and the end. play() arms a 500 ms deadline; on each unpaused frame
 * advanceAnimation steps a stage counter when that deadline passes and, separately, fires
 * onBulletLoaded for each bullet whose landing time has passed. After stage 3's short delay it
 * calls onFinish and goes back to layer 8.
 */
package jp.co.bellatix.effect.hunt;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class HuntRifleReloadEffect extends GLSprite {
	public RifleReloadListener listener = null;
	
	private int stage = 0;
	private long nextTime = 0;
	private boolean[] bulletDone;
	/**
	 * Per-bullet wall-clock landing times; Long.MAX_VALUE means nothing pending, so each bullet
	 * reports at most once per reload.
	 */
	private long[] bulletTimes;
	private Rect bulletBounds;
	
	public HuntRifleReloadEffect(Context ctx) {
		LayoutBuilder lb = new LayoutBuilder("i_hunt_rifle.csv");
		addView(lb.createGLImageView("hunt_gun1_1"), "hunt_gun1_1");
		addView(lb.createGLImageView("hunt_gun1_2"), "hunt_gun1_2");
		addView(lb.createGLImageView("hunt_reload"), "hunt_reload");
		bulletBounds = lb.getRect("hunt_bullet3_1");
		setLayerId(8);

		bulletDone = new boolean[5];
		bulletTimes = new long[5];
		for ( int i=0; i<5; ++i ) {
			bulletTimes[i] = Long.MAX_VALUE;
			try {
				bulletDone[i] = false;
				GLView spt = new GLView("hunt_bullet3_1.png");
				// Bullet i starts 2 + i bullet heights above the top of hunt_bullet3_1's layout
				// rect, so bullet 0 is lowest and bullet 4 highest.
				spt.setPositionAndSize(bulletBounds.left,
						bulletBounds.top - bulletBounds.height()*2 - bulletBounds.height() * i,
						bulletBounds.width(),
						bulletBounds.height());
				spt.setLayerId(8);
				addView(spt, "bullet" + i);
			}
			catch ( Exception e ) { GlUtils.logException(this.getClass().getSimpleName(), e); }
		}
		lb.release();
		
	}
	
	@Override
	protected void advanceAnimation(long currentTime) {
		if ( paused ) {
			// push the schedule back while paused
			nextTime += currentTime;
		}
		else {
			// Only reached when not paused, so while paused no animation step, stage change or
			// bullet callback happens.
			super.advanceAnimation(currentTime);
			if ( getLayerId() == 8 ) return;

			PointF cameraPos = GLRenderer.getCameraPosition();
			setPositionXY(cameraPos.x, cameraPos.y);


			long now = System.currentTimeMillis();
			if ( nextTime <= now ) {
				stage++;
				if ( stage == 1 )			playBulletReload();
				else if ( stage == 2 )	playShotSound();
				else if ( stage == 3 )	delayAfterShot();
				else {
					if ( listener != null ) {
						listener.onFinish();
					}
					setLayerId(8);
				}
			}
			for ( int i=0; i<5; ++i ) {
				if ( bulletTimes[i] < now ) {
					bulletTimes[i] = Long.MAX_VALUE;
					if ( listener != null ) {
						listener.onBulletLoaded(i + 1);
					}
				}
			}
		}

	}
	@Override
	public void release() {
		GlUtils.logVerbose("GLEffectHuntRifleReload");
		super.release();
	}

	private void playBulletReload() {
		AnimSet[] anims = new AnimSet[5];

		long now = System.currentTimeMillis();
		for ( int i=0; i<5; ++i ) {
			GLSprite jav = (GLSprite)getView("bullet" + i);
			jav.setLayerId(0);
			
			anims[i] = new AnimSet();
			float dist = -bulletBounds.height() / 2;
			// After the loop below, loadTime is 0.49 + 0.08 * i seconds and dist is (i + 0.5)
			// bullet heights: bullet 0 waits about 490 ms and drops half a height, bullet 4 about
			// 810 ms and 4.5 heights, so every bullet lands 1.5 heights above the rect's top.
			float loadTime = 0.50f + i * 0.1f - 0.01f * i;
			
			for ( int j=0; j<=i; ++j ) {
				loadTime -= 0.01f;
				dist += bulletBounds.height();
			}
			TranslateAnimation2 anim = new TranslateAnimation2(0, 0, 0, dist);
			anim.setStartOffset((long)(loadTime * 1000));
			anim.setDuration(300);
			anim.setInterpolator(new DecelerateInterpolator());
			anims[i].addAnimation(anim);

			AlphaFade fade = new AlphaFade(1.0f, 0.0f);
			fade.setDuration(400);
			fade.setInterpolator(new DecelerateInterpolator());
			// The fade starts at 0.50 + 0.09 * i seconds, from 10 ms (bullet 0) to 50 ms (bullet
			// 4) after that bullet's drop begins.
			fade.setStartOffset((long)((0.50f + i * 0.1f - 0.01f * i) * 1000));
			anims[i].addAnimation(fade);
			
			anims[i].setHoldAtEnd(true);
			// Landing time is the start offset plus the 300 ms drop, about now + 790 for bullet 0
			// and now + 1110 for bullet 4.
			bulletTimes[i] = (long)(loadTime * 1000) + (300 + now);
			
			jav.startAnimationAt(anims[i], now);
		}
		

		// Stage 2 begins about 860 ms in, before the last three bullets land, so their
		// onBulletLoaded calls come after the sound starts.
		nextTime = now + 860;
	}

	private void playShotSound() {
		SoundScreen.getInstance().playSe("SE27");
		
		nextTime = System.currentTimeMillis() + 2400;
	}
	
	private void delayAfterShot() {
		
		nextTime = System.currentTimeMillis() + 100;
	}
	
	public void play() {
		setLayerId(0);

		GLSprite gun1 = (GLSprite)getView("hunt_gun1_1");
		GLSprite gun2 = (GLSprite)getView("hunt_gun1_2");
		GLSprite reload = (GLSprite)getView("hunt_reload");
		long now = System.currentTimeMillis();
		
		TranslateAnimation2 anim = new TranslateAnimation2(0, 0, gun1.getBounds().height(), 0);
		anim.setDuration(500);
		gun1.startAnimationAt(anim, now);
		anim = new TranslateAnimation2(0, 0, gun1.getBounds().height(), 0);
		anim.setDuration(500);
		gun2.startAnimationAt(anim, now);
		
		AlphaFade fade = new AlphaFade(1.0f, 0.1f);
		fade.setDuration(800);
		// Blinks the label between alpha 1 and 0.1, reversing direction on each repeat.
		fade.setRepeatCount(10.0f);
		fade.setRepeatMode(Animation.REVERSE);
		fade.setHoldAtEnd(true);
		reload.startAnimationAt(fade, now);
		
		stage = 0;
		// Stage 1, the bullet drop, starts once the 500 ms gun slide ends.
		nextTime = now + 500;
		
	}

	private boolean paused = false;
	public void setPaused(boolean value) {
		this.paused = value;
	}

}
