/*
 * One step of an animation chain, holding a sprite, an animation, a delay and a link to the next
 * step. schedule starts the animation now, or after a positive delay from a one-shot Timer thread
 * through DelayedStartTask. The pool listens to its own animation, and on onEnd, dispatch informs
 * the observer and schedules the next step.
 */
package jp.co.bellatix.gl;

import java.util.Timer;

import jp.co.bellatix.log.GlUtils;

public class GLAnimationPool implements GLAnimationListener {

	public GLAnimationObserver pool;
	public GLAnimation animation = null;
	public long delay = 0L;
	public GLSprite target = null;
	private GLAnimationPool next = null;

	public static GLAnimationPool create(final GLSprite target,
			final GLAnimation animation, final long delay,
			final GLAnimationPool previous) {

		GLAnimationPool result = new GLAnimationPool();
		result.target = target;
		result.delay = delay;
		result.animation = animation;
		if (previous != null) {
			// Links the previous step to this one, so ending the previous step schedules this one.
			previous.next = result;
		}

		return result;
	}

	public void schedule() {
		if (delay > 0L) {
			final Timer timer = new Timer("DelayedGLAnimationPool");
			DelayedStartTask task = new DelayedStartTask(this, timer);
			timer.schedule(task, delay);
		} else if (target != null && animation != null) {
			animation.setListener(this);
			target.startAnimation(animation);
		} else {
			dispatch();
		}
	}

	public void dispatch() {
		if (pool != null) {
			if (next != null) {
				pool.onAnimationScheduled(animation, next);
			} else {
				// Only the last step, which has no next, reports the chain as finished.
				pool.onAnimationFinished(animation);
			}
		}

		if (next != null) {
			next.schedule();
		}
	}

	@Override
	public void onStart(final GLAnimation animation) {
	}

	@Override
	public void onRepeat(final GLAnimation animation) {
	}

	@Override
	public void onEnd(final GLAnimation animation) {
		dispatch();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		GlUtils.logError("GLAnimationPool");
	}
}
