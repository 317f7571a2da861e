/*
 * Builds a scatter burst as a tree of individual views: ten chips, ten debris pieces and four
 * glows become children of a root view centred in the frame and are also kept in three lists.
 * play() builds one animation set per view, sending chips and debris outward along random angles,
 * then sideways and down, while the glows drift, grow and fade; durations scale with the
 * constructor's scale argument. release() calls the base release, then releases every listed view
 * and the root.
 */
package com.valvirio.guardiancross.lib.battle.effect;

import android.content.Context;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

import java.util.ArrayList;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class ScatterEffect extends EffectBase {

	private GLView root;
	private ArrayList<GLView> debris;
	private ArrayList<GLView> chips;
	private ArrayList<GLView> glow;
	/**
	 * Multiplier for every duration and start offset in play().
	 */
	private float timeScale;

	// Constructor
	public ScatterEffect(Context context, Rect frame, float scale) {
		super(context, frame);
		
		if (frame == null) return;
		setBoundsFromRect(frame);
		timeScale 	= scale;
		Rect rc = new Rect(0, 0, 0, 0);
		
		root = new GLView(frame);
		root.centerAt((int)(frame.width() / 2.0f), (int)(frame.height() / 2.0f));
		addView(root);
		
		// #Chip
		chips = new ArrayList<GLView>();
		// A frame under 12 pixels wide or 10 tall makes a modulo divisor zero; the exception is
		// logged and the list keeps the views added so far.
		try {
			int randw = frame.width() / 5;
			int randh = frame.height() / 10;
			int bw = frame.width() / 12;
			int bh = frame.height() / 10;
			for (int i = 0; i < 10; i++) { // 10
				GLView obj = new GLView("btl_eff3_6_1.png");
				int randomNo = Math.abs(AndroidUtil.randomInt());
				int w = bw + (randomNo % bw);
				int h = bh + (randomNo % bh);
				// Placement is relative to the root. For 600 by 400 and randomNo 1000: randw 120,
				// bw 50, bh 40, so w 50, h 40, left 40 - 100 = -60, top 0.
				rc.left = (randomNo % randw) - (frame.width() / 6);
				rc.top = (randomNo % randh);
				rc.right = rc.left + w;
				rc.bottom = rc.top + h;
				obj.setBoundsFromRect(rc);
				root.addView(obj);
				chips.add(obj);
			}
		} catch (Exception e) {
			GlUtils.logException("RockView3", e);
		}
		// #Debris
		debris = new ArrayList<GLView>();
		try {
			int randw = frame.width() / 5;
			// Debris differs from chips only in its image and a vertical spread of a twentieth of
			// the height.
			int randh = frame.height() / 20;
			int bw = frame.width() / 12;
			int bh = frame.height() / 10;
			for (int i = 0; i < 10; i++) { // 10
				GLView obj = new GLView("btl_eff3_4_1.png");
				int randomNo = Math.abs(AndroidUtil.randomInt());
				int w = bw + (randomNo % bw);
				int h = bh + (randomNo % bh);
				rc.left = (randomNo % randw) - (frame.width() / 6);
				rc.top = (randomNo % randh);
				rc.right = rc.left + w;
				rc.bottom = rc.top + h;
				obj.setBoundsFromRect(rc);
				root.addView(obj);
				debris.add(obj);
			}
		} catch (Exception e) {
			GlUtils.logException("RockView3", e);
		}
		// #Light
		glow = new ArrayList<GLView>();
		try {
			int w = (int)(frame.width() / 1.8f);
			// Each glow is a square with side width / 1.8, top at minus half the side and a random
			// left; for width 600 the side is 333, left runs from -240 to -41 and top is -166.
			int h = (int)(frame.width() / 1.8f);
			int randw = frame.width() / 3;
			for ( int i = 0; i < 4; i++ ) {
				GLView obj = new GLView("btl_eff3_5_1.png");
				rc.left = (int)((Math.abs(AndroidUtil.randomInt()) % randw) - frame.width() * 0.4f);
				rc.top = (int)(-h / 2.0f);
				rc.right = rc.left + w;
				rc.bottom = rc.top + h;
				obj.setBoundsFromRect(rc);
				root.addView(obj);
				glow.add(obj);
			}
		} catch (Exception e) {
			GlUtils.logException("RockView3", e);
		}
	}

	// Release
	@Override
	public void release(){
		// Base-class cleanup runs first, then each child view is released before its list is
		// cleared and dropped, and the root last.
		super.release();
		
		if (glow != null) {
			for (GLView obj : glow) {
				if (obj != null) obj.release();
			}
			glow.clear();
			glow = null;
		}
		if (chips != null) {
			for (GLView obj : chips) {
				if (obj != null) obj.release();
			}
			chips.clear();
			chips = null;
		}
		if (debris != null) {
			for (GLView obj : debris) {
				if (obj != null) obj.release();
			}
			debris.clear();
			debris = null;
		}
		if (root != null) {
			root.release();
			root = null;
		}
	}
	
	@Override
	public void play() {
		
		Rect rect = getBounds();
		int randw = rect.width() / 5;
		int randh = rect.height() / 7;
		
		// To a ray.
		float wayh = (rect.width() / 7.0f * 5.0f);
		float wayv = (rect.height() / 2.0f);
		Interpolator ic1 = new DecelerateInterpolator();
		Interpolator ic2 = new AccelerateInterpolator();
		
		// Fade
		long time0 = (long)(500 * timeScale);
		long timef = (long)(300 * timeScale);
		AlphaFade anim0 = new AlphaFade(1.0f, 0.0f);
		anim0.setDuration(time0);
		anim0.setStartOffset(timef);
		anim0.setInterpolator(ic1);
		anim0.setHoldAtEnd(true);

		// #1 Chips
		// Scatter type.
		if (chips != null) {
			long time1 = (long)(700 * timeScale);
			// Chips reach 1.2 times the width and 0.8 times the height, plus a random extra of up
			// to a fifth of the width or a seventh of the height.
			float wayMaxW = rect.width() * 1.2f;
			float wayMaxH = rect.height() * 0.8f;
			for (int i = 0; i < chips.size(); i++) {
				
				GLView obj = chips.get(i);
				if (obj == null) continue;
				Rect rc = obj.getRect();
				int randomNo = Math.abs(AndroidUtil.randomInt());
				
				// Angle.
				int r = 120 / ((randomNo % 6) + 5) * i + 190;
				// The step 120 / (5..10) is 12 to 24 degrees, drawn per chip, times i plus 190;
				// e.g. randomNo % 6 = 3 gives 15, so chip 4 heads at 250 degrees. Results past 360
				// become 350.
				if (r > 360) r = 350;
				float aa = (float)(r * Math.PI / 180);
				
				// Move.
				float dx = (float) ((wayMaxW + (randomNo % randw)) * Math.cos(aa));
				float dy = (float) ((wayMaxH + (randomNo % randh)) * Math.sin(aa));
				// Unlike the glow moves, these end offsets subtract the chip's own left and top as
				// read from getRect().
				TranslateAnimation2 anim2 = new TranslateAnimation2(0.0f, dx - rc.left, 0.0f, dy - rc.top);
				anim2.setDuration(time1);
				anim2.setInterpolator(ic1);

				// Side motion to a ray.
				float wayx = 0;
				if (dx > 0) {	// Ray on the left or right?
					wayx = -wayh;
				} else {
					wayx = wayh;
				}
				TranslateAnimation2 anim41 = new TranslateAnimation2(
						0.0f, wayx - rc.left, 0.0f, 0.0f);
				anim41.setDuration(time1);
				anim41.setInterpolator(ic1);

				// Retraction from the top and bottom of a ray.
				TranslateAnimation2 anim5 = new TranslateAnimation2(
						0.0f, 0.0f, 0.0f, wayv - rc.top);
				anim5.setDuration(time1);
				anim5.setInterpolator(ic2);
				
				// Rot.
				GLRotateAnimation anim3 = new GLRotateAnimation(
						360.0f, 0.0f, 
						1, 0.5f, 
						1, 0.5f);
				// Each chip gets its own rotation that holds at the end; all debris use one
				// rotation built once outside their loop.
				anim3.setDuration(time1);
				anim3.setInterpolator(ic1);
				anim3.setHoldAtEnd(true);
				
				AnimSet set = new AnimSet();
				set.setHoldAtEnd(true);
				set.addAnimation(anim0);
				set.addAnimation(anim2);
				set.addAnimation(anim41);
				set.addAnimation(anim5);
				set.addAnimation(anim3);
				obj.startAnimation(set);
			}
		}
		
		// #2 Debris
		float wayh1 = (rect.width() / 7.0f * 5.0f);
		if (debris != null) {
			// One rotation for all debris sets, without hold-at-end.
			GLRotateAnimation anim3 = new GLRotateAnimation(
					360.0f, 0.0f, 
					1, 0.5f, 
					1, 0.5f);
			anim3.setDuration( (long)(700 * timeScale) );
			anim3.setInterpolator(ic1);
			
			float wayMaxW = rect.width() * 1.2f;
			float wayMaxH = rect.height() * 0.8f;
			for (int i = 0; i < debris.size(); i++) {
				
				GLView obj = debris.get(i);
				if (obj == null) continue;
				Rect rc = obj.getRect();
				int randomNo = Math.abs(AndroidUtil.randomInt());
				
				// Scatter type.
				int r = 120 / ((randomNo % 6) + 5) * i + 190;
				if ( r > 360 ) r = 350;
				float aa = (float)(r * Math.PI / 180);
				float dx = (float)((wayMaxW + (randomNo % randw)) * Math.cos(aa));
				float dy = (float)((wayMaxH + (randomNo % randh)) * Math.sin(aa));
				// The outward move uses raw dx and dy over 1000 times timeScale, while the
				// sideways and vertical moves below still subtract the piece's left and top.
				TranslateAnimation2 anim2 = new TranslateAnimation2(0.0f, dx, 0.0f, dy);
				anim2.setDuration( (long)(1000 * timeScale) );
				anim2.setInterpolator(ic1);
				
				// To a ray.
				float wayx = 0;
				if (dx > 0) {
					wayx = -wayh1;
				} else {
					wayx = wayh1;
				}
				TranslateAnimation2 anim41 = new TranslateAnimation2(0.0f, wayx - rc.left, 0.0f, 0.0f);
				anim41.setDuration( (long)(700 * timeScale) );
				anim41.setInterpolator(ic1);
				
				// To a ray #2.
				TranslateAnimation2 anim5 = new TranslateAnimation2(0.0f, 0.0f, 0.0f, wayv - rc.top);
				anim5.setDuration( (long)(700 * timeScale) );
				anim5.setInterpolator(ic2);
				
				AnimSet set = new AnimSet();
				set.setHoldAtEnd(true);
				set.addAnimation(anim0);
				set.addAnimation(anim2);
				set.addAnimation(anim41);
				set.addAnimation(anim5);
				set.addAnimation(anim3);
				obj.startAnimation(set);
			}
		}
		
		// #3 Light
		if ( glow != null )
		{
			// Fade and 1x-to-3x growth last 1000 times timeScale and go into all four glow sets.
			long time2 = (long)(1000 * timeScale);
			AlphaFade anim01 = new AlphaFade(1.0f, 0.0f);
			anim01.setDuration(time2);
			anim01.setInterpolator(ic1);
			anim01.setHoldAtEnd( true );
			
			GLScaleAnimation scale = new GLScaleAnimation(
					1.0f, 3.0f, 1.0f, 3.0f,
					1, 0.5f,
					1, 0.5f);
			scale.setDuration(time2);
			scale.setInterpolator(ic1);
			
			for (int i = 0; i < glow.size(); i++)
			{
				GLView obj = glow.get(i);
				if (obj == null) continue;
				Rect rc = obj.getBounds();
				
				// Drift angle is i times 360 / (13..22), roughly 16 to 27 degrees, so glow 0
				// always drifts straight along x by width / 9.
				int r1 = 360 / ((Math.abs(AndroidUtil.randomInt()) % 10) + 18 - 5) * i;
				float aa = (float)(r1 * Math.PI / 180);
				float w = (float)((rect.width() / 9.0f) * Math.cos(aa));
				float h = (float)((rect.height() / 13.0f)* Math.sin(aa));
				
				// Movement.
				TranslateAnimation2 anim2 = new TranslateAnimation2(0.0f, w, 0.0f, h);
				anim2.setDuration(time2);
				anim2.setInterpolator(ic1);
				
				AnimSet set = new AnimSet();
				set.setHoldAtEnd(true);
				set.addAnimation(anim01);
				set.addAnimation(anim2);
				set.addAnimation(scale);
				obj.startAnimation(set);
			}
		}
	}
}
