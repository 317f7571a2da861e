/*
 * Texture shader that replaces each texel's RGB with its absolute difference from a set color and
 * replaces its alpha with a uniform. setColor or setBounds store the color in fields, and
 * bindVertices uploads it after the parent has done its own binding. Face culling is off between
 * beginSession and endSession.
 */
package jp.co.bellatix.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import jp.co.bellatix.log.GlUtils;

public class ColorShader extends TextureShader {

	@Override
	protected String getFragmentSource() {
		// Each channel becomes the absolute difference from the color: a texel red of 0.8 with
		// u_color_r 1.0 gives 0.2, and a color of 0, 0, 0 leaves RGB unchanged.
		return "#ifdef GL_ES\nprecision mediump float;\n#endif\nuniform sampler2D u_Sampler;\nuniform float u_alphaValue;\nuniform float u_color_r;\nuniform float u_color_g;\nuniform float u_color_b;\nvarying vec2 v_TexCoord;\nvoid main() {\n  gl_FragColor = texture2D(u_Sampler, v_TexCoord);\n  gl_FragColor.a = u_alphaValue;\n  gl_FragColor.r = abs(gl_FragColor.r - u_color_r);\n  gl_FragColor.g = abs(gl_FragColor.g - u_color_g);\n  gl_FragColor.b = abs(gl_FragColor.b -  u_color_b);\n}\n";
	}

	public float red = 0.0F;
	public float green = 0.0F;
	public float blue = 0.0F;

	@Override
	public void bindVertices(FloatBuffer mvpBuffer) {
		try {
			super.bindVertices(mvpBuffer);

			int handleColor_r = GLES20.glGetUniformLocation(
					this.program, "u_color_r");
			int handleColor_g = GLES20.glGetUniformLocation(
					this.program, "u_color_g");
			int handleColor_b = GLES20.glGetUniformLocation(
					this.program, "u_color_b");
			
			// A missing uniform is only logged. GL ignores glUniform1f on location -1, so that
			// channel simply keeps its default.
			if (handleColor_r == -1 || handleColor_g == -1
					|| handleColor_b == -1) {
				GlUtils.logDebugTagged(
						"GLTargetShader", "enableShader error.");
			}
			
			GLES20.glUniform1f(handleColor_r, red);
			GLES20.glUniform1f(handleColor_g, green);
			GLES20.glUniform1f(handleColor_b, blue);
			
			GlUtils.checkGlError("GLTargetShader");
		} catch (Exception e) {
			// Failures are logged and not rethrown, so drawing goes on without the color.
			GlUtils.logDebugTagged(this.tag, e.getMessage());
		}
	}

	/**
	 * 
	 * @param red [0.0f, 1.0f]
	 * @param green [0.0f, 1.0f]
	 * @param blue [0.0f, 1.0f]
	 */
	public void setColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;

		// Each channel is clamped into 0 to 1: 1.5 becomes 1.0 and -0.2 becomes 0.
		this.red = Math.max(this.red, 0.0F);
		this.red = Math.min(this.red, 1.0F);
		this.green = Math.max(this.green, 0.0F);
		this.green = Math.min(this.green, 1.0F);
		this.blue = Math.max(this.blue, 0.0F);
		this.blue = Math.min(this.blue, 1.0F);
	}

	@Override
	public void setBounds(float red, float green, float blue, float alpha) {
		setColor(red, green, blue);
		setAlpha(alpha);
	}
	
	@Override
	protected void beginSession() {
		// Culling is re-enabled in endSession, so these two calls must run as a pair.
		GLES20.glDisable(GLES20.GL_CULL_FACE);
		super.beginSession();
	}
	
	@Override
	protected void endSession() {
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		super.endSession();
	}
}
