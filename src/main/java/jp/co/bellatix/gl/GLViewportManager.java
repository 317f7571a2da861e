/*
 * Lazily created singleton that sets the GL viewport and remembers the one before it, so
 * restoreViewport goes back one step: after 1080x1920 then 256x256, a restore gives 1080x1920, and
 * a second restore gives 256x256 again.
 */
package jp.co.bellatix.gl;

import android.opengl.GLES20;

import jp.co.bellatix.log.GlUtils;

public class GLViewportManager {

	private static GLViewportManager instance = null;
	private Size previousViewport;
	private Size currentViewport;

	public static GLViewportManager getInstance() {
		if (instance == null) {
			instance = new GLViewportManager();
		}
		return instance;
	}
	
	public void setViewport(int w, int h){
		try {				
			if(currentViewport != null){
				previousViewport = new Size(currentViewport.getWidth(), currentViewport.getHeight());
			}
			currentViewport = new Size(w, h);
			GLES20.glViewport(0, 0, w, h);	
		} catch (Exception ioe) {
			GlUtils.logDebugTagged("GLViewport",ioe.getMessage());
		}
	}
	
	public void restoreViewport(){
		// Needs two earlier setViewport calls; before that previousViewport is null.
		setViewport(previousViewport.getWidth(), previousViewport.getHeight());
	}

}
