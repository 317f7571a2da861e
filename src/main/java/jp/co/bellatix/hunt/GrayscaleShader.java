/*
 * Fragment shader that samples a texture, scales its alpha by the u_alphaValue uniform, and
 * multiplies red, green and blue by 0.3, darkening the image to 30 percent of its colour.
 */
package jp.co.bellatix.hunt;

import jp.co.bellatix.gl.TextureShader;

final class GrayscaleShader extends TextureShader {

	@Override
	protected String getFragmentSource() {
		return "#ifdef GL_ES\n"
		+ "precision mediump float;\n"
		+ "#endif\n"
		+ "uniform sampler2D u_Sampler;\n"
		+ "uniform float u_alphaValue;\n"
		+ "varying vec2 v_TexCoord;\n"
		+ "void main() {\n"
		+ "  gl_FragColor = texture2D(u_Sampler, v_TexCoord);\n"
		+ "  gl_FragColor.a *= u_alphaValue;\n"
		+ "  gl_FragColor.r *= 0.3;\n"
		+ "  gl_FragColor.g *= 0.3;\n"
		+ "  gl_FragColor.b *= 0.3;\n"
		+ "}\n";
	}

	public GrayscaleShader() {}
}
