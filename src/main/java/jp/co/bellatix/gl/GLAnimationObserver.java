/*
 * Callbacks from GLAnimationPool.dispatch: a step hands on to the next pool, or the last step
 * finishes.
 */
package jp.co.bellatix.gl;

public interface GLAnimationObserver {
	void onAnimationFinished(GLAnimation animation);

	void onAnimationScheduled(GLAnimation scheduled, GLAnimationPool next);
}
