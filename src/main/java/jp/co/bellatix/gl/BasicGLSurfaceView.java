/*
 * Sets up an OpenGL ES 2 surface with an alpha channel, keeps its GLRenderer both per view and in
 * a static last-renderer slot, and hands touch events to that renderer on the GL thread. Because
 * isManaged returns true, the view joins SurfaceViewRegistry when built and leaves it in release,
 * which also releases the renderer.
 */
package jp.co.bellatix.gl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import jp.co.bellatix.log.GlUtils;

public class BasicGLSurfaceView extends GLSurfaceView {
	private static GLRenderer lastCreatedRenderer = null;
	GLRenderer renderer = null;
	
	public BasicGLSurfaceView(Context context, GLRenderer renderer) {
		super(context);
		try {
			setEGLContextClientVersion(2);
			// 8 bits each for red, green, blue and alpha, 16 depth bits and 8 stencil bits; the
			// alpha bits back the translucent holder format set below.
			setEGLConfigChooser(8, 8, 8, 8, 16, 8);
			setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR | GLSurfaceView.DEBUG_LOG_GL_CALLS);
			setRenderer(renderer);
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT); // このViewに対してのみ透過可
			if (isManaged()) {
				SurfaceViewRegistry.getInstance().addView(this);
			}
		} catch (Exception e) {
			// Setup failures are only logged, so the view can end up with no renderer.
			GlUtils.logException("BasicGLSurfaceView", e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	// GLRendererとして保持してから登録する
	@Override
	public void setRenderer(Renderer renderer) {
		setGLRenderer((GLRenderer) renderer);
		super.setRenderer(renderer);
	}
	
	public synchronized void setGLRenderer(GLRenderer renderer) {
		this.renderer = renderer;
		lastCreatedRenderer = renderer;
	}
	
	/**
	 *  このViewのRendererを返す。
	 */
	public synchronized GLRenderer getGLRenderer() {
		return this.renderer;
	}
	
	public static synchronized GLRenderer getLastCreatedGLRenderer(){
		return lastCreatedRenderer;
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The event is handled later on the GL thread by TouchEventRunnable; false is returned
		// right away without waiting for it.
		queueEvent(new TouchEventRunnable(this, event));
		
		return false;
	}

	public void release() {
		if (isManaged()) {
			SurfaceViewRegistry.getInstance().removeView(this);
		}
		// The renderer is released first: its cached views that no group holds find it through
		// the static. The static is cleared only if it still points to this view's renderer.
		if (renderer != null) {
			renderer.release();
		}
		if(lastCreatedRenderer == renderer){
			lastCreatedRenderer = null;
		}
		this.renderer = null;
		GlUtils.logInfo("BasicGLSurfaceView", "dealloc is called.");
	}
	public boolean isManaged() {
		return true;
	}
}
