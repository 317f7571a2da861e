/*
 * Static helpers that build animations starting from a view's current animated state, with a value
 * read through getScaleFactor used as the start of a fade. Each builder converts seconds to
 * milliseconds with truncation, so 0.25 s gives 250 ms and 0.0015 s gives 1 ms, and sets
 * hold-at-end so the view keeps the final state.
 */
package jp.co.bellatix.gl;

import android.graphics.PointF;
import android.graphics.Rect;

public class GLEffects extends GLAnimation {
	public static AnimSet createReset(GLView view) {
		AnimSet reset = new AnimSet();
		if (view != null && view.getAnimation() != null) {
			// The view's own animation object is changed to a 1 ms duration and put in the set, so
			// playing it jumps to its end state; with no view or animation the set is empty.
			GLAnimation brake = view.getAnimation();
			brake.setDuration(1);
			reset.addAnimation(brake);
			reset.setHoldAtEnd(true);
		}
		return reset;
	}
	
	public static float getDuration(GLSprite view) {
		float initialAlpha = 0f;
		if (view != null) {
			GLAnimation anim = view.getAnimation();
			if (anim != null) {
				// A view without an animation yields 0 here; getPosition gives (0, 0) and getScale
				// gives (1, 1) in the same case.
				initialAlpha = anim.getScaleFactor();
			}
		}
		return initialAlpha;
	}
	
	public static PointF getPosition(GLView view) {
		PointF result = new PointF(0f, 0f);
		if (view != null) {
			GLAnimation anim = view.getAnimation();
			if (anim != null) {
				result = anim.getTranslation(view);
			}
		}
		return result;
	}

	public static PointF getScale(GLView view) {
		PointF result = new PointF(1f, 1f);
		if (view != null) {
			GLAnimation anim = view.getAnimation();
			if (anim != null) {
				result = anim.getScale();
			}
		}
		return result;
	}	
	
	public static AlphaFade createDelayedFade(GLSprite view, float delaySec, float alpha) {
		float initialAlpha = getDuration(view);
		AlphaFade fade = new AlphaFade(initialAlpha, alpha);
		fade.setDuration((long)(delaySec*1000));
		fade.setHoldAtEnd(true);
		return fade;
	}
	
	public static TranslateAnimation2 createMove(GLView view, float deltaSec, float toX, float toY) {
		PointF pos = getPosition(view);
		TranslateAnimation2 anim = new TranslateAnimation2(pos.x, toX, pos.y, toY);
		anim.setDuration((long)(deltaSec*1000));
		anim.setHoldAtEnd(true);
		return anim;
	}
	
	public static GLScaleAnimation createScale(GLView view, float deltaSec, float toX, float toY) {
		return createScaleAround(view, deltaSec, toX, toY, 0.5f, 0.5f);
	}
	
	public static GLScaleAnimation createScaleAround(GLView view, float deltaSec, float toX, float toY, float pivotXRate, float pivotYRate) {
		PointF scale = getScale(view);
		float pivotX = 0, pivotY = 0;
		if (view != null) {
			Rect bounds = view.getBounds();
			if (bounds != null) {
				// The pivot is a fraction of the view's bounds: 200x100 bounds with rates 0.5 give
				// a pivot of (100, 50); without bounds it stays at (0, 0).
				pivotX = bounds.width()*pivotXRate;
				pivotY = bounds.height()*pivotYRate;
			}
		}
		GLScaleAnimation anim = new GLScaleAnimation(scale.x, toX, scale.y, toY, pivotX, pivotY);
		anim.setDuration((long)(deltaSec*1000));
		anim.setHoldAtEnd(true);
		return anim;
	}

}
