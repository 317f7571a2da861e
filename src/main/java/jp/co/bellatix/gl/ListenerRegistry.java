/*
 * Keeps one process-wide set of SurfaceListener objects and passes surface-created and
 * surface-destroyed events on to each of them. The concurrent map stores each listener as both key
 * and value, so it works as a set. A listener may be added or removed while a notify loop is
 * running without making the iteration fail.
 */
package jp.co.bellatix.gl;

import java.util.concurrent.ConcurrentHashMap;

import jp.co.bellatix.log.GlUtils;

public class ListenerRegistry {

	private static ListenerRegistry instance = new ListenerRegistry();
	
	private ListenerRegistry() {
	}

	public static ListenerRegistry getInstance() {
		return instance;
	}
	
	ConcurrentHashMap<SurfaceListener, SurfaceListener> listeners = new ConcurrentHashMap<SurfaceListener, SurfaceListener>();

	/**
	 * A listener that is already present, by equals, is only logged and is not stored a second
	 * time.
	 */
	public void addListener(SurfaceListener l) {
		if (listeners.get(l) != null) {
			
			GlUtils.logDebugMessage(getClass().getSimpleName(), 
					l.getClass().getSimpleName() + " is already added.");
			
		} else {
			listeners.put(l, l);
		}
	}

	public void removeListener(SurfaceListener l) {
		listeners.remove(l);
	}

	/**
	 * The listeners map is set to null only by finalize, so the null check covers calls made after
	 * that point.
	 */
	public void notifyCreated() {
		if (listeners == null) {
			return;
		}
		for (SurfaceListener current : listeners.keySet()) {
            listeners.get(current).onSurfaceCreated();
        }
	}

	public void notifyDestroyed() {
		if (listeners == null) {
			return;
		}
		for (SurfaceListener current : listeners.keySet()) {
            listeners.get(current).onSurfaceDestroyed();
        }
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
            GlUtils.logDebugTagged("GLOnsurfaceCreatedListenerList", 
            		"finalize error.");
        } finally {
			listeners.clear();
			listeners = null;
		}
	}
}
