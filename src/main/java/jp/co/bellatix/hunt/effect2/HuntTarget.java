/*
 * A fadeable, rotatable target sprite whose geometry lives in targetRect rather than the base view
 * bounds. Its states follow TargetState order: appear runs from HIDDEN through APPEAR_EFFECTING to
 * APPEARED, and hide runs from APPEARED through HIDE_EFFECTING back to HIDDEN. remove works from
 * any shown state and reaches NOT_INITIALIZED through DEAD_EFFECTING. The listener classes make
 * the final move of each transition. A target built with an id starts NOT_INITIALIZED, so appear
 * refuses it until play() sets HIDDEN.
 */
package jp.co.bellatix.hunt.effect2;

import android.graphics.Point;
import android.graphics.Rect;

import jp.co.bellatix.gl.AlphaFade;
import jp.co.bellatix.gl.GLView;
import jp.co.bellatix.gl.Size;
import jp.co.bellatix.gl.TextureShader;

public class HuntTarget extends GLView {
	
	private TargetState state = TargetState.NOT_INITIALIZED;
	private float rotation;
	
	/**
	 * The source for bounds, centre, size and hit tests; centerAt moves it.
	 */
	private Rect targetRect = new Rect();
	
	public HuntTarget() {
		super(new Rect());
		setState(TargetState.HIDDEN);
	}
	
	/**
	 * Leaves the state NOT_INITIALIZED.
	 */
	public HuntTarget(int id, Size size) throws Exception {
		super(id, size);
		
		targetRect.set(0, 0, size.getWidth(), size.getHeight());
	}
	
	public void play() {
		// Replaces any running animation with a 1-unit fade held at alpha 0, then sets HIDDEN so
		// that appear may run.
		stopAnimation();
		AlphaFade anim = new AlphaFade(0.0f, 0.0f);
		anim.setDuration(1L);
		anim.setHoldAtEnd(true);
		startAnimation(anim);
		setState(TargetState.HIDDEN);
	}
	
	public float getLeft() {
		return targetRect.left;
	}
	
	public float getTop() {
		return targetRect.top;
	}
	
	public float getCenterX() {
		// Reads the overridden getBounds, so the centre comes from targetRect.
		return getBounds().centerX();
	}
	
	public float getCenterY() {
		return getBounds().centerY();
	}
	
	public float getWidth() {
		return targetRect.width();
	}
	
	public float getHeight() {
		return targetRect.height();
	}

	public void setState(TargetState state) {
		this.state = state;
	}
	
	public boolean isShown() {
		// True for APPEAR_EFFECTING, APPEARED, HIDE_EFFECTING and DEAD_EFFECTING.
		return state.compareTo(TargetState.HIDDEN) > 0;
	}
	
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
	
	@Override
	public Rect getBounds() {
		// Returns a copy, so callers cannot move targetRect through it.
		return new Rect(targetRect);
	}
	
	@Override
	public void centerAt(int x, int y) {
		// Sets the top-left corner using integer halves. For example, 41 wide centred at x=100
		// gives left 80.
		targetRect.offsetTo(x - targetRect.width() / 2, y - targetRect.height() / 2);
	}
	
	public boolean appear(long duration) {
		boolean result = false;
		// Starts only from HIDDEN; any other state returns false and leaves the target untouched.
		if(state.equals(TargetState.HIDDEN)) {
			AlphaFade animation = new AlphaFade(0.0f, 1.0f);
			animation.setDuration(duration);
			animation.setHoldAtEnd(true);
			animation.setListener(new AppearListener(this));
			startAnimation(animation);
			setState(TargetState.APPEAR_EFFECTING);
			result = true;
		}
		return result;
	}
	
	public boolean hide(long duration, final Runnable onFinished) {
		boolean result = false;
		// Starts only from APPEARED, so a hide requested mid-appear returns false.
		if(state.equals(TargetState.APPEARED)) {
			AlphaFade animation = new AlphaFade(1.0f, 0.0f);
			animation.setDuration(duration);
			animation.setHoldAtEnd(true);
			animation.setListener(new HideListener(this, onFinished));
			startAnimation(animation);
			setState(TargetState.HIDE_EFFECTING);
			result = true;
		}
		return result;
	}
	
	public boolean remove(long delay, long duration, final Runnable onFinished) {
		boolean result = false;
		
		// Works from any shown state, including mid-hide, and replaces that animation after the
		// given delay.
		if(isShown()) {
			AlphaFade animation = new AlphaFade(1.0f, 0.0f);
			animation.setDuration(duration);
			animation.setHoldAtEnd(true);
			animation.setListener(new DeadListener(this, onFinished));
			startAnimationAt(animation, delay);
			setState(TargetState.DEAD_EFFECTING);
			result = true;
		}
		
		return result;
	}
	
	public void draw(TextureShader shader, Point start) {
		if(isShown()) {
			float pivotX = getWidth() / 2;
			float pivotY = getHeight() / 2;
			// normalize the angle to half turns in [0, 2] to decide whether to flip vertically
			float degree = (float) (rotation / Math.PI + 0.5);
			while(degree > 2.0f) degree -= 2.0f;
			while(degree < 0.0f) degree += 2.0f;
			
			float scaleY = 1.0f;
			// degree is rotation/π + 0.5, wrapped into [0,2]. Rotation 0 gives 0.5, with no flip;
			// rotation π gives 1.5, which flips Y. This keeps a sprite rotated past a half turn
			// from drawing upside down.
			if(degree > 1.0f) {
				scaleY *= -1.0f;
			}
			
			// The draw position is the targetRect corner plus the caller's offset.
			setPositionXY(targetRect.left + start.x, targetRect.top + start.y);
			// Converts radians to degrees and rotates about the sprite centre.
			rotateAroundPivot(rotation / (float)Math.PI * 180.0f, pivotX, pivotY);
			setScaleAndPivot(1f, scaleY, pivotX, pivotY);
			draw(shader, null, 1.0f);
		}
	}
	
	public boolean isWithin(Point point, float radius) {
		boolean result = false;
		if(isShown()) {
			double dx = getCenterX() - point.x;
			double dy = getCenterY() - point.y;
			// The distance must be strictly below the radius, and only shown targets can match.
			if(radius > (float)Math.sqrt(dx * dx + dy * dy)) {
				result = true;
			}
		}
		return result;
	}
}
