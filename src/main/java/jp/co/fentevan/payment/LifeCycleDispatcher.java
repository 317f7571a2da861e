/*
 * Eagerly created singleton that forwards pause, resume and destroy to its listeners in the order
 * they were added, logging each pause and resume call.
 */
package jp.co.fentevan.payment;

import java.util.concurrent.CopyOnWriteArrayList;

public class LifeCycleDispatcher {

	private static LifeCycleDispatcher instance = new LifeCycleDispatcher();

	/**
	 * This is a copy-on-write list, so a listener may add or remove listeners during a dispatch
	 * without an exception. That dispatch still walks the snapshot taken when it started.
	 */
	CopyOnWriteArrayList<LifeCycleListener> listeners = new CopyOnWriteArrayList<LifeCycleListener>();

	public static LifeCycleDispatcher getInstance() {
		return instance;
	}

	private LifeCycleDispatcher() {

	}

	public void addListener(LifeCycleListener listener) {
		// There is no duplicate check, so a listener added twice is called twice; remove drops
		// only one occurrence.
		listeners.add(listener);
	}

	public void removeListener(LifeCycleListener listener) {
		listeners.remove(listener);
	}

	public void dispatchPause() {
		for (LifeCycleListener listener : listeners) {
			jp.co.bellatix.log.GlUtils.logInfo(this.getClass().getSimpleName(), "onPause "+listener.getClass().getSimpleName());
			listener.onPause();
		}
	}

	public void dispatchResume() {
		for (LifeCycleListener listener : listeners) {
			jp.co.bellatix.log.GlUtils.logInfo(this.getClass().getSimpleName(), "onResume "+listener.getClass().getSimpleName());
			listener.onResume();
		}
	}

	public void dispatchDestroy() {
		for (LifeCycleListener listener : listeners) {
			listener.onDestroy();
		}
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			jp.co.bellatix.log.GlUtils
					.logDebugTagged("ActivityLifeCycleListenerList", "FinError.");
		} finally {
			listeners.clear();
			listeners = null;
		}
	}
}
