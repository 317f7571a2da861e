/*
 * Builds translate and scale animations for a View that start from where its current animation has
 * it at this moment, so a new animation continues from the previous one instead of jumping back.
 * The current offset and scale are read from the matrix of the view's animation, evaluated at the
 * current animation time. There is no offset and unit scale when there is no view, animation or
 * matrix. Both builders keep the end state after finishing and take durations in seconds.
 */
package com.valvirio.guardiancross.lib.Android;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class ViewAnimations extends Animation {
	/** 位置取得 */
	public static PointF getTranslation(View view) {
		float x = 0.0f;
		float y = 0.0f;
		if (view != null) {
			Animation animation = view.getAnimation();
			if (animation != null) {
				Transformation transformation = new Transformation();
				animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
				Matrix matrix = transformation.getMatrix();
				if (matrix != null) {
					float[] values = new float[9];
					matrix.getValues(values);
					// Only the translation entries are read; scale or rotation in the matrix is
					// ignored here.
					x = values[Matrix.MTRANS_X];
					y = values[Matrix.MTRANS_Y];
				}
			}
		}
		return new PointF(x, y);
	}

	/** スケール取得 */
	public static PointF getScale(View view) {
		float x = 1.0f;
		float y = 1.0f;
		if (view != null) {
			Animation animation = view.getAnimation();
			if (animation != null) {
				Transformation transformation = new Transformation();
				animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
				Matrix matrix = transformation.getMatrix();
				if (matrix != null) {
					float[] values = new float[9];
					matrix.getValues(values);
					// Only the scale entries are read, so a rotated matrix does not yield a true
					// scale factor.
					x = values[Matrix.MSCALE_X];
					y = values[Matrix.MSCALE_Y];
				}
			}
		}
		return new PointF(x, y);
	}

	/** 移動アニメ */
	public static TranslateAnimation createTranslationAnimation(View view, float durationInSec, float x, float y) {
		PointF lastTranslation = getTranslation(view);
		// The arguments are from-x, to-x, from-y, to-y, so x and y are absolute end offsets, not
		// deltas from the current position.
		TranslateAnimation animation = new TranslateAnimation(lastTranslation.x, x, lastTranslation.y, y);
		// Seconds become whole milliseconds by truncation: 0.25 s gives 250 ms, 0.0004 s gives 0.
		animation.setDuration((long)(1000.0f * durationInSec));
		// The view stays at its end offset after finishing, and a later call reads that offset
		// back as its start.
		animation.setFillAfter(true);
		return animation;
	}

	/** スケール変更アニメ */
	public static ScaleAnimation createCenteredScaleAnimation(View view, float durationInSec, float x, float y) {
		// Ratios of 0.5 put the pivot at the middle of the view's width and height.
		return createScaleAnimation(view, durationInSec, x, y, 0.5f, 0.5f);
	}
	public static ScaleAnimation createScaleAnimation(View view, float durationInSec, float x, float y, float centerXAtRatio, float centerYAtRatio) {
		PointF lastScale = getScale(view);
		float centerPositionX = 0;
		float centerPositionY = 0;
		if (view != null) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			if (layoutParams != null) {
				// The pivot is in absolute pixels taken from the layout params, or from the laid-out
				// size when those are match-parent or wrap-content: a width of 200 at ratio 0.5 gives 100.
				// Without layout params, the pivot stays at the top-left corner.
				centerPositionX = (float)(layoutParams.width >= 0 ? layoutParams.width : view.getWidth()) * centerXAtRatio;
				centerPositionY = (float)(layoutParams.height >= 0 ? layoutParams.height : view.getHeight()) * centerYAtRatio;
			}
		}
		// Pivot coordinates are absolute pixels, matching how centerPosition was computed.
		ScaleAnimation animation = new ScaleAnimation(lastScale.x, x, lastScale.y, y, centerPositionX, centerPositionY);
		animation.setDuration((long)(1000.0f * durationInSec));
		animation.setFillAfter(true);
		return animation;
	}
}
