/*
 * Holds a process-wide list of GLSurfaceView instances so that pauseAll and resumeAll can forward
 * onPause and onResume to each view in insertion order. The copy-on-write list lets views be added
 * or removed during those loops; each loop sees the list as it was when iteration began.
 */
package jp.co.bellatix.gl;

import android.opengl.GLSurfaceView;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.bellatix.log.GlUtils;

public class SurfaceViewRegistry {

	private static SurfaceViewRegistry instance = new SurfaceViewRegistry();
	
	private SurfaceViewRegistry() {
	}

	public static SurfaceViewRegistry getInstance() {
		return instance;
	}
	
	CopyOnWriteArrayList<GLSurfaceView> views = new CopyOnWriteArrayList<GLSurfaceView>();

	/**
	 * Duplicates are not checked, so a view added twice is paused and resumed twice.
	 */
	public void addView(GLSurfaceView v) {
		views.add(v);
	}

	public void removeView(GLSurfaceView v) {
		views.remove(v);
	}

	public void pauseAll() {
		for (GLSurfaceView v : views) {
			GlUtils.logInfo(getClass().getSimpleName(), "onPause " +  v.getClass().getSimpleName());
			v.onPause();
		}
	}

	public void resumeAll() {
		for (GLSurfaceView v : views) {
			GlUtils.logInfo(getClass().getSimpleName(), "onResume " +  v.getClass().getSimpleName());
			v.onResume();
		}
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
            GlUtils.logDebugTagged("GLSurfaceViewList", 
            		"finalize error.");
        } finally {
			views.clear();
			views = null;
		}
	}
}
