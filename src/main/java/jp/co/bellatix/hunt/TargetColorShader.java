/*
 * Texture shader that adds a fixed red, green and blue offset to every sampled texel and
 * multiplies alpha by u_alphaValue. The offsets sit in public fields, are clamped to 0–1 by
 * setColor, and are uploaded as uniforms on each bindVertices call, after the base class binds the
 * vertices. Face culling is switched off for a session and switched back on when it ends.
 */
package jp.co.bellatix.hunt;

import android.opengl.GLES20;

import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.log.GlUtils;

import java.nio.FloatBuffer;

final class TargetColorShader extends TextureShader {
	public float red = 0.0f, green = 0.0f, blue = 0.0f;
	
	/*
	 * コンストラクタ.
	 */
	public TargetColorShader() {
	}
	@Override
	protected String getFragmentSource() {
		// Adding the offsets pushes each texel toward the colour: an r offset of 0.5 on a texel
		// red of 0.6 gives 1.1, which is clamped to 1 when written to a fixed-point framebuffer.
		return ""
			+ "#ifdef GL_ES\n"
			+ "precision mediump float;\n"
			+ "#endif\n"
			+ "uniform sampler2D u_Sampler;\n"
			+ "uniform float u_alphaValue;\n"
			+ "uniform float u_color_r;\n"
			+ "uniform float u_color_g;\n"
			+ "uniform float u_color_b;\n"
			+ "varying vec2 v_TexCoord;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(u_Sampler, v_TexCoord);\n"
			+ "  gl_FragColor.a *= u_alphaValue;\n"
			+ "  gl_FragColor.r += u_color_r;\n"
			+ "  gl_FragColor.g += u_color_g;\n"
			+ "  gl_FragColor.b += u_color_b;\n"
			+ "}\n";
	}
	
	@Override
	protected void beginSession() {
		GLES20.glDisable(GLES20.GL_CULL_FACE);
	}
	
	@Override
	protected void endSession() {
		GLES20.glEnable(GLES20.GL_CULL_FACE);
	}
	
	/*
	 * 色のuniform設定.
	 */
	@Override
	public void bindVertices(FloatBuffer vertices) {
			try {
				super.bindVertices(vertices);
				int rLocation = GLES20.glGetUniformLocation(this.program, "u_color_r");
				int gLocation = GLES20.glGetUniformLocation(this.program, "u_color_g");
				int bLocation = GLES20.glGetUniformLocation(this.program, "u_color_b");
				// A missing uniform is only logged; GL ignores glUniform1f at location -1, so that
				// channel is simply not applied.
				if (rLocation == -1 || gLocation == -1 || bLocation == -1) {
					GlUtils.logDebugTagged("GLTargetShader", "enableShader error.");
				}
				GLES20.glUniform1f(rLocation, red);
				GLES20.glUniform1f(gLocation, green);
				GLES20.glUniform1f(bLocation, blue);
				GlUtils.checkGlError("GLTargetShader");
			} catch (Exception e) {
				GlUtils.logDebugTagged(this.tag, e.getMessage());
			}
	}
	
	/*
	 * 色代入.
	 */
	public void setColor(float r, float g, float b) {
		this.red = r;
		this.green = g;
		this.blue = b;
		// Clamps each channel to 0–1, so setColor(1.5, -0.2, 0.3) stores 1.0, 0.0 and 0.3; writing
		// the public fields directly skips this clamp.
		this.red = Math.max(this.red, 0.0f);
		this.red = Math.min(this.red, 1.0f);
		this.green = Math.max(this.green, 0.0f);
		this.green = Math.min(this.green, 1.0f);
		this.blue = Math.max(this.blue, 0.0f);
		this.blue = Math.min(this.blue, 1.0f);
	}
}
