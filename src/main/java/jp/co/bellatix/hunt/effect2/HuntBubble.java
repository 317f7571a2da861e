/*
 * A bubble sprite with two child images: an idle image and a burst image, swapped by layer id per
 * phase. Timed calls to update move it from START_WAIT to POPED (grow and wobble) and then to
 * BURST_EFFECTING (sound, scale and fade). BubbleListener then marks it BROKEN. centerAt must run
 * before getCenter, hitTest or checkHit, because those read basePosition, which stays null until
 * then. hitTest only reports hits while the bubble is POPED.
 */
package jp.co.bellatix.hunt.effect2;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import jp.co.bellatix.gl.AbstractGLShader;
import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.AnimSet;
import jp.co.bellatix.gl.GLScaleAnimation;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.gl.TranslateAnimation2;

public class HuntBubble extends GLView {
	
	private int index = 0;
	private int delay = 0;
	
	/**
	 * Package-visible so BubbleListener can set BROKEN when the burst animation repeats.
	 */
	BubbleState state = BubbleState.UNINITIALIZE;
	private GLView idleImage;
	private GLView burstImage;
	private PointF basePosition;
	
	public HuntBubble(LayoutBuilder idle, LayoutBuilder burst, int index) throws Exception {
		// The view takes its size from the layout rect named "hunt_bubble" plus the index; the
		// same rect is read again below for the idle image.
		super(idle.getRectRounded("hunt_bubble" + index));
		String name = "hunt_bubble" + index;
		this.index = index;
		
		Rect bounds = idle.getRectRounded(name);
		idleImage = new GLView(idle, name, "Image");
		idleImage.setPositionAndSize(0, 0, bounds.width(), bounds.height());
		idleImage.setLayerId(4);
		addView(idleImage);

		// The burst image always uses the "hunt_bubble4" layout entry, whatever the index.
		Rect corpseBounds = burst.getRectRounded("hunt_bubble4");
		burstImage = new GLView(burst, "hunt_bubble4", "Image");
		burstImage.setPositionAndSize(0, 0, corpseBounds.width(), corpseBounds.height());
		burstImage.setLayerId(4);
		addView(burstImage);
		
		// Reaching START_WAIT means both child images were built; update only acts from here on.
		state = BubbleState.START_WAIT;
	}
	
	public void setDelay(int delay) {
		this.delay = delay;
	}
	
	@Override
	public void centerAt(int x, int y) {
		super.centerAt(x, y);
		basePosition = new PointF(x, y);
	}
	
	/**
	 * Returns the current state and changes nothing.
	 */
	public BubbleState play() {
		return state;
	}
	
	public Point getCenter() {
		// Works on a copy of the bounds, moved so that basePosition is its top-left corner. For
		// example, with 40x40 bounds and a basePosition of (100,200), the centre is (120,220).
		Rect r = new Rect(getBounds());
		r.offsetTo((int)basePosition.x, (int)basePosition.y);
		return new Point(r.centerX(), r.centerY());
	}
	
	/**
	 * Starts the burst straight away and skips the timed check in update.
	 */
	public void burst() {
		startBurst();
	}
	
	public int getIndex() {
		return index;
	}
	
	public BubbleState update(int elapsed) {
		
		// Makes at most one transition per call. With delay 20000, the bubble pops once elapsed is
		// 20000 or less, and bursts on a later call once elapsed is 4000 or less.
		if(state.equals(BubbleState.START_WAIT)) {
			if(elapsed <= delay) {
				startPop();
			}
		} else if(state.equals(BubbleState.POPED)) {
			if(elapsed <= delay - 16000) {
				startBurst();
			}
		}
		
		return state;
	}
	
	private void startPop() {
		// The state is set before the animations start, so hitTest treats the bubble as hittable
		// from this moment.
		state = BubbleState.POPED;
		
		AnimSet set = new AnimSet();
		
		// pop
		GLScaleAnimation anim1 = new GLScaleAnimation(0.1f, 1f); 
		// Grows from 10% to full size over 1s; the wobble and drift below all start at a 1s
		// offset, so they begin once growth ends.
		anim1.setDurationSeconds(1f);
		anim1.setInterpolator(new DecelerateInterpolator());
		set.addAnimation(anim1);
		
		// vibration (x)
		GLScaleAnimation anim2 = new GLScaleAnimation(1f, 1.2f, 1f, 1f
			, GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f);
		anim2.setStartOffsetSeconds(1f);
		// The x wobble takes 0.2s and the y wobble 0.1s, so the two axes fall out of step. Both
		// are anchored at the relative midpoint.
		anim2.setDurationSeconds(0.2f);
		anim2.setRepeatCount(-1f);
		anim2.setRepeatMode(2);
		set.addAnimation(anim2);
		
		// vibration (y)
		GLScaleAnimation anim3 = new GLScaleAnimation(1f, 1f, 1.2f, 1f
				, GLScaleAnimation.relativeAnchor, 0.5f, GLScaleAnimation.relativeAnchor, 0.5f);
		anim3.setStartOffsetSeconds(1f);
		anim3.setDurationSeconds(0.1f);
		anim3.setRepeatCount(-1f);
		anim3.setRepeatMode(2);
		set.addAnimation(anim3);
		
		// up down
		TranslateAnimation2 anim4 = new TranslateAnimation2(0, 0, -10f, 10f);
		anim4.setRepeatCount(-1f);
		anim4.setRepeatMode(2);
		anim4.setStartOffsetSeconds(1f);
		anim4.setDurationSeconds(1f);
		anim4.setInterpolator(new DecelerateInterpolator());
		set.addAnimation(anim4);
		
		// Each phase puts the image it uses on layer 0 and the other one on layer 4.
		idleImage.setLayerId(0);
		burstImage.setLayerId(4);
		startAnimation(set);
	}
	
	private void startBurst() {
		state = BubbleState.BURST_EFFECTING;
		
		// Plays the burst sound effect by its id.
		SoundScreen.getInstance().playSe("SE88");
		
		AnimSet set = new AnimSet();
		
		// scale
		GLScaleAnimation anim1 = new GLScaleAnimation(1f, 1.2f);
		anim1.setDurationSeconds(0.5f);
		anim1.setInterpolator(new DecelerateInterpolator());
		// Scale holds at 1.2 after 0.5s, while alpha fades to zero from 0.25s to 0.5s.
		anim1.setHoldAtEnd(true);
		set.addAnimation(anim1);
		
		// alpha
		AlphaFade anim2 = new AlphaFade(1f, 0f);
		anim2.setStartOffsetSeconds(0.25f);
		anim2.setDurationSeconds(0.25f);
		anim2.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(anim2);
		
		// listener
		set.setListener(new BubbleListener(this));
		
		// Mirror of the startPop swap: the burst image takes layer 0.
		idleImage.setLayerId(4);
		burstImage.setLayerId(0);
		startAnimation(set);
	}
	
	public boolean hitTest(Point point) {
		boolean hitTest = false;
		// This local shadows the field; it is read through play().
		BubbleState state = play();
		if(BubbleState.isPopped(state)) {
			Rect bubbleRect = getBounds();
			Point center = getCenter();
			float x = center.x - point.x;
			float y = center.y - point.y;
			// A hit lies strictly inside a circle of radius width/2 around getCenter. With width
			// 40 and centre (120,220), point (130,220) is 10 away and hits, while a point exactly
			// 20 away misses.
			if(bubbleRect.width() * 0.5f > (float)Math.sqrt(x * x + y * y)) {
				hitTest = true;
			}
		}
		return hitTest;
	}
	
	public void checkHit(TextureShader shader, float[] mvp, Point start, Rect screenRect) {
		// The drawing position is basePosition shifted by the caller's start offset.
		PointF pos = new PointF(basePosition.x + start.x, basePosition.y + start.y);
		
		// The test rect reaches one active size beyond each side of the drawn area. For example,
		// with width 40 and pos.x 100 it spans x 60 to 180.
		Rect bubbleRect = new Rect(
				(int)(pos.x - getActiveSize().getWidth() + 0.5f), 
				(int)(pos.y - getActiveSize().getHeight() + 0.5f), 
				(int)(pos.x + getActiveSize().getWidth() * 2 + 0.5f), 
				(int)(pos.y + getActiveSize().getHeight() * 2 + 0.5f));
		
		// only draw when the bubble is near the visible area
		if(Rect.intersects(bubbleRect, screenRect)) {
			// Position is updated only when the bubble is drawn.
			setPositionXY(pos.x, pos.y);
			super.draw((AbstractGLShader) shader, mvp, 1.0f);
		}
	}
}
