/*
 * Holds Throttle objects until each one's interval has passed, then calls tick once and drops it.
 * add stamps the current time and queues under the queued lock. update moves queued entries into
 * active, ticks the due ones and removes them; clear empties only active.
 */
package jp.co.bellatix.gl;

import java.util.ArrayList;

public class GLAnimationManager {

	ArrayList<Throttle> active = null;
	ArrayList<Throttle> finished = null;
	ArrayList<Throttle> queued = null;

	public GLAnimationManager() {
		active = new ArrayList<Throttle>();
		finished = new ArrayList<Throttle>();
		queued = new ArrayList<Throttle>();
	}

	public void add(final Throttle animation) {
		if (queued != null) {
			animation.setLastTime(System.currentTimeMillis());
			synchronized (queued) {
				queued.add(animation);
			}
		}
	}

	public void update() {
		final long current = System.currentTimeMillis();

		synchronized (active) {
			synchronized (queued) {
				if (queued.size() > 0) {
					active.addAll(queued);
					queued.clear();
				}
			}

			for (Throttle a : active) {
				if (a.isIntervalElapsed(current)) {
					a.tick();
					finished.add(a);
				}
			}

			// Removal waits until after the loop, since removing from active during its for-each
			// would throw ConcurrentModificationException.
			if (finished.size() != 0) {
				for (Throttle o : finished) {
					active.remove(o);
				}

				finished.clear();
			}
		}
	}

	public void clear() {
		synchronized (active) {
			active.clear();
		}
	}
}
