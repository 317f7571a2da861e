/*
 * Draws a texture tinted by a single RGBA color. The vertex program transforms positions by
 * u_mvpMatrix and passes texture coordinates through, and the fragment program multiplies the
 * sampled texel by u_Color. setBounds stores the four color components, and bindVertices later
 * uploads them together with the combined view and projection matrix. The color must therefore be
 * set before the draw it should affect.
 */
package jp.co.bellatix.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import jp.co.bellatix.log.GlUtils;

/**
 * 
 * 色が変化するためのシェーダ
 *
 */
public class ColorTransitionShader extends TextureShader {

	/**
	 * RGBA tint in the order red, green, blue, alpha, uploaded as u_Color.
	 */
	protected float[] color = new float[4];

	public ColorTransitionShader() {

		tag = ColorTransitionShader.class.getSimpleName();
	}

	// a_Position、a_TexCoord は入力。v_TexCoord は出力。
	@Override
	protected String getVertexSource() {

		StringBuilder sb = new StringBuilder();
		sb.append("attribute vec4 a_Position;\n");
		sb.append("attribute vec2 a_TexCoord;\n");
		sb.append("varying vec2 v_TexCoord;\n");
		sb.append("uniform mat4 u_mvpMatrix;\n");
		sb.append("void main() {\n");
		sb.append("  gl_Position = u_mvpMatrix * a_Position;\n");
		sb.append("  v_TexCoord = a_TexCoord;\n");
		sb.append("}\n");

		return sb.toString();
	}

	// テクスチャの色に u_Color を乗算する
	@Override
	protected String getFragmentSource() {

		StringBuilder sb = new StringBuilder();
		sb.append("#ifdef GL_ES\n");
		sb.append("precision mediump float;\n");
		sb.append("#endif\n");
		sb.append("uniform sampler2D u_Sampler;\n");
		sb.append("varying vec2 v_TexCoord;\n");
		sb.append("uniform vec4 u_Color;\n");
		sb.append("void main() {\n");
		sb.append("  gl_FragColor = u_Color * texture2D(u_Sampler, v_TexCoord);\n");
		sb.append("}\n");

		return sb.toString();
	}

	@Override
	protected void bindVertices(FloatBuffer vertexData)
	{
		try {
			int aSamplerLocation = GLES20.glGetUniformLocation(vertexShader, "u_Sampler");
			int aMatrixLocation = GLES20.glGetUniformLocation(vertexShader, "u_mvpMatrix");
			int aColorLocation = GLES20.glGetUniformLocation(vertexShader, "u_Color");

			// A location of -1 means GL found no active uniform by that name; the error is only
			// logged and the uploads below still run.
			if ((aSamplerLocation == -1) || (aMatrixLocation == -1) || (aColorLocation == -1)){
				GlUtils.logDebugTagged("GLTransitionColorShader", "enableShader error.");
			}

			// The vertex buffer's backing array is read as a 4x4 matrix: model = view × that
			// matrix, then mvp = projection × model.
			Matrix.multiplyMM(modelMatrix, 0, GLRenderer.getViewMatrix(), 0, vertexData.array(), 0);
			Matrix.multiplyMM(mvpMatrix, 0, GLRenderer.getProjectionMatrix(), 0, modelMatrix, 0);

			GLES20.glUniformMatrix4fv(aMatrixLocation, 1, false, mvpBuffer);
			// The sampler reads from texture unit 0.
			GLES20.glUniform1i(aSamplerLocation, 0);
			GLES20.glUniform4f(aColorLocation, color[0], color[1], color[2], color[3]);

			if (GlUtils.isDebugMode()) {
				GlUtils.checkGlError("GLTransitionColorShader");
			}
		} catch (Exception e) {
			GlUtils.logDebugTagged(tag, e.getMessage());
		}
	}

	@Override
	public void setBounds(float red,float green, float blue, float alpha) {
		color[0] = red;
		color[1] = green;
		color[2] = blue;
		color[3] = alpha;
	}

	@Override
	protected String getPositionAttribName() {
		return positionAttribName;
	}

	@Override
	protected String getTexCoordAttribName() {
		return texCoordAttribName;
	}

	@Override
	public void onSurfaceCreated() {
	}

	@Override
	public void onSurfaceDestroyed() {
	}


}
