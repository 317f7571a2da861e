/*
 * A TextureShader pass that turns face culling off before its session begins and back on before
 * the session ends.
 */
package jp.co.bellatix.gl;

import android.opengl.GLES20;

public class GLCullDisabledPass extends TextureShader {
	@Override
	protected void beginSession() {
		// cullFaceディセーブル
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		super.beginSession();
	}

	@Override
	protected void endSession() {
		// cullFaceイネーブル
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		super.endSession();
	}
}
