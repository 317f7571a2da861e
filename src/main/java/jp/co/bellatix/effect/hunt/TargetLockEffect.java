/*
 * Draws a four-piece target lock reticle that follows the camera and animates between unlocked and
 * locked. An Android FrameLayout built from the layout builder is used only for its margins and
 * width, which place the container and size every offset and pivot. setLocked turns the container
 * and rebuilds the four piece translations before starting them, so the lock*Anim fields hold
 * animations only after setLocked has run with a changed value.
 */
package jp.co.bellatix.effect.hunt;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.GLRotateAnimation;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TranslateAnimation2;
import jp.co.bellatix.log.GlUtils;

public class TargetLockEffect extends GLSprite {
	private FrameLayout lockLayout;
	private TranslateAnimation2 lock1Anim;
	private TranslateAnimation2 lock2Anim;
	private TranslateAnimation2 lock3Anim;
	private TranslateAnimation2 lock4Anim;
	
	/**
	 * Starts false; setLocked animates only when the value actually changes.
	 */
	private boolean locked;
	
	public TargetLockEffect(Context ctx, LayoutBuilder lb) {
		super();
		this.locked = false;
		try {
			lockLayout = (FrameLayout)lb.createView("hunt_targetlock");
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)lockLayout.getLayoutParams();
			PointF viewSize = GLRenderer.getViewSize();
			Rect tgtBounds = new Rect(0, 0, (int)viewSize.x, (int)viewSize.y);
			// Screen-sized container for the four pieces, placed at the layout's left and top
			// margins so rotating it turns them together.
			GLSprite tgt = new GLView(tgtBounds);
			addView(tgt, "lockOnView");
			((GLSprite)getView("lockOnView")).setPositionXY(lp.leftMargin,lp.topMargin);
			
			getView("lockOnView").addView(lb.createGLImageView("hunt_targetlock1"), "lock1View");
			getView("lockOnView").addView(lb.createGLImageView("hunt_targetlock2"), "lock2View");
			getView("lockOnView").addView(lb.createGLImageView("hunt_targetlock3"), "lock3View");
			getView("lockOnView").addView(lb.createGLImageView("hunt_targetlock4"), "lock4View");

			// Each piece is pushed 0.7 of the layout width from its layout position, piece 1 +x, 2
			// -y, 3 -x, 4 +y; a width of 100 gives 70.
			float anotherSize = 1.4f * (lockLayout.getLayoutParams().width * 0.5f);
			
			GLSprite bmp1 = (GLSprite)getView("lockOnView").getView("lock1View");
			PointF pos = bmp1.getPosition();
			pos.x += anotherSize;
			bmp1.setPositionXY(pos.x,pos.y);
			
			GLSprite bmp2 = (GLSprite)getView("lockOnView").getView("lock2View");
			pos = bmp2.getPosition();
			pos.y -= anotherSize;
			bmp2.setPositionXY(pos.x,pos.y);
			
			GLSprite bmp3 = (GLSprite)getView("lockOnView").getView("lock3View");
			pos = bmp3.getPosition();
			pos.x -= anotherSize;
			bmp3.setPositionXY(pos.x,pos.y);
			
			GLSprite bmp4 = (GLSprite)getView("lockOnView").getView("lock4View");
			pos = bmp4.getPosition();
			pos.y+=anotherSize;
			bmp4.setPositionXY(pos.x,pos.y);
		
		}
		catch ( Exception e ) {
			// Any failure while building, such as a failed cast, becomes a RuntimeException.
			throw new RuntimeException("GLEffectLockon error.");
		}		
	}

	@Override
	public void release() {
		super.release();
		GlUtils.logVerbose("GLEffectLockon");
	}

	@Override
	protected void advanceAnimation(long currentTime) {
		// Follows the camera on every frame; no layer check gates it.
		super.advanceAnimation(currentTime);
		
		PointF cameraPos = GLRenderer.getCameraPosition();
		setPositionXY(cameraPos.x, cameraPos.y);
	}
	
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean lock) {
		if (locked == lock) return;
		locked = lock;

		// Built before the branch because both directions share one 150 ms rotation; only the
		// start and end angles differ.
		GLRotateAnimation rota = makeLockTween(lockLayout,locked);
			
		GLSprite tgtLockView;
		
		if (lock){
			long now = System.currentTimeMillis();
			tgtLockView = (GLSprite)getView("lockOnView");
			tgtLockView.startAnimationAt(rota, now);
			// Rebuilds lock1Anim to lock4Anim for locking; this must run before the four
			// startAnimationAt calls below.
			spreadLockPieces(lockLayout);
			
			GLSprite SptimageView = (GLSprite)getView("lockOnView").getView("lock1View");
			SptimageView.startAnimationAt(lock1Anim, now);
			
			SptimageView = (GLSprite)getView("lockOnView").getView("lock2View");
			SptimageView.startAnimationAt(lock2Anim, now);
			
			SptimageView = (GLSprite)getView("lockOnView").getView("lock3View");
			SptimageView.startAnimationAt(lock3Anim, now);
			
			SptimageView = (GLSprite)getView("lockOnView").getView("lock4View");
			SptimageView.startAnimationAt(lock4Anim, now);
		}
		else{
			long now = System.currentTimeMillis();
			tgtLockView = (GLSprite)getView("lockOnView");
			tgtLockView.startAnimationAt(rota, now);
			// Rebuilds the four piece animations for unlocking before they are started below.
			gatherLockPieces(lockLayout);
			
			GLSprite SptimageView = (GLSprite)getView("lockOnView").getView("lock1View");
			SptimageView.startAnimationAt(lock1Anim, now);
			
			SptimageView = (GLSprite)getView("lockOnView").getView("lock2View");
			SptimageView.startAnimationAt(lock2Anim, now);
			
			SptimageView = (GLSprite)getView("lockOnView").getView("lock3View");
			SptimageView.startAnimationAt(lock3Anim, now);
			
			SptimageView = (GLSprite)getView("lockOnView").getView("lock4View");
			SptimageView.startAnimationAt(lock4Anim, now);
		}
		
	}
	
	private GLRotateAnimation makeLockTween(FrameLayout lockPlate,boolean lock){
		float value = 0;
		// Locking turns from 0 to -45 degrees and unlocking from -45 back to 0; the pivot uses
		// half the layout width on both axes.
		if(!lock) value = -45;
		int ab;
		if (lock) ab=-45; else ab=0;
		GLRotateAnimation rota = new GLRotateAnimation( value, ab, lockPlate.getLayoutParams().width/2, lockPlate.getLayoutParams().width/2);
		rota.setDuration(150);
		rota.setHoldAtEnd(true);
		return rota;
	}
	private void spreadLockPieces(FrameLayout lockPlate){
		// Travel is 0.7 w - 0.1 w / 1.4: for w = 100 that is 70 - 7.14 = 62.86, so locking pulls
		// each piece back toward its layout position, stopping about 7.14 short.
		float value = (float)((lockPlate.getLayoutParams().width*0.5)*1.4-(lockPlate.getLayoutParams().width*0.1/1.4));
		// Each piece moves against its constructor offset: piece 1 -x, 2 +y, 3 -x's opposite +x, 4
		// -y.
		lock1Anim = new TranslateAnimation2(0,-value,0,0);
		lock1Anim.setDuration(150);
		lock1Anim.setHoldAtEnd(true);
		lock2Anim = new TranslateAnimation2(0,0,0,value);
		lock2Anim.setDuration(150);
		lock2Anim.setHoldAtEnd(true);
		lock3Anim = new TranslateAnimation2(0,value,0,0);
		lock3Anim.setDuration(150);
		lock3Anim.setHoldAtEnd(true);
		lock4Anim = new TranslateAnimation2(0,0,0,-value);
		lock4Anim.setDuration(150);
		lock4Anim.setHoldAtEnd(true);
	}
	private void gatherLockPieces(FrameLayout lockPlate){
		float value = (float)((lockPlate.getLayoutParams().width*0.5)*1.4-(lockPlate.getLayoutParams().width*0.1/1.4));
		// Mirrors the locking moves, running each from the travelled position back to zero so the
		// pieces return to where the constructor placed them.
		lock1Anim = new TranslateAnimation2(-value,0,0,0);
		lock1Anim.setDuration(150);
		lock1Anim.setHoldAtEnd(true);
		lock2Anim = new TranslateAnimation2(0,0,value,0);
		lock2Anim.setDuration(150);
		lock2Anim.setHoldAtEnd(true);
		lock3Anim = new TranslateAnimation2(value,0,0,0);
		lock3Anim.setDuration(150);
		lock3Anim.setHoldAtEnd(true);
		lock4Anim = new TranslateAnimation2(0,0,-value,0);
		lock4Anim.setDuration(150);
		lock4Anim.setHoldAtEnd(true);		
	}
}
