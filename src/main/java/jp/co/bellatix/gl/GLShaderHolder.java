/*
 * Keeps one SpriteBatchShader that follows the GL surface: it registers with ListenerRegistry when
 * built, makes the shader on surface creation and releases it on surface loss, so getShader
 * returns null in between. release drops the shader and removes the holder from the registry.
 */
package jp.co.bellatix.gl;

import jp.co.bellatix.log.GlUtils;

public class GLShaderHolder implements SurfaceListener {
	private SpriteBatchShader shader;
	
	public GLShaderHolder() {
		ListenerRegistry.getInstance().addListener(this);
	}
	
	public void release() {
		if (shader != null) {
			shader.release();
			shader = null;
		}
		ListenerRegistry.getInstance().removeListener(this);
	}

	public void createShader() {
		shader = new SpriteBatchShader();
		GlUtils.logInfo(getClass().getSimpleName(), "createShader");
	}
	
	public SpriteBatchShader getShader() {
		return shader;
	}

	@Override
	public void onSurfaceCreated() {
		createShader();
	}	
	
	@Override
	public void onSurfaceDestroyed() {
		if (shader != null) {
			shader.release();
			shader = null;
		}
	}	

}
