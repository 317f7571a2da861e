/*
 * Plays a sprite's animations one after another. add links each new GLAnimationPool to the
 * previous one, start schedules the first, and each pool's end hands control to the next. When the
 * last pool finishes it calls back here, which replays from the first pool while repeats remain,
 * or forever when repeatCount is -1.
 */
package jp.co.bellatix.gl;

import java.util.ArrayList;

public class GLAnimationChain implements GLAnimationObserver {

	private ArrayList<GLAnimationPool> animations;
	private GLSprite target = null;
	/**
	 * Reloaded from repeatCount by start; a repeatCount of 2 plays the chain three times in all.
	 */
	private int remainingRepeats = 0;
	private int repeatCount = 0;

	public GLAnimationChain() {
		animations = new ArrayList<GLAnimationPool>();
	}

	public GLAnimationChain(final GLSprite target) {
		this();
		this.target = target;
	}

	public void add(final GLAnimation animation, final long delay) {
		GLAnimationPool previous = null;
		final int size = animations.size();
		if (size > 0) {
			previous = animations.get(size - 1);
		}

		// Without a target, the animation is dropped and the chain stays empty.
		if (target != null) {
			final GLAnimationPool pool =
					GLAnimationPool.create(target, animation, delay, previous);
			if (pool != null) {
				pool.pool = this;
				animations.add(pool);
			}
		}
	}

	public void start() {
		if (target != null && animations.size() > 0) {
			final GLAnimationPool p = animations.get(0);
			if (p != null) {
				remainingRepeats = repeatCount;
				p.schedule();
			}
		}
	}

	public void playNext() {
		if (target != null && animations.size() > 0) {
			final GLAnimationPool p = animations.get(0);
			if (p != null) {
				p.schedule();
			}
		}
	}

	public void setRepeatCount(final int repeatCount) {
		this.repeatCount = repeatCount;
	}

	@Override
	public void onAnimationScheduled(final GLAnimation animation,
			final GLAnimationPool pool) {
	}

	@Override
	public void onAnimationFinished(final GLAnimation animation) {
		if (repeatCount == -1) {
			playNext();
		} else if (remainingRepeats > 0) {
			playNext();
			remainingRepeats--;
		}
	}
}
