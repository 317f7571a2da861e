/*
 * Supplies a GLSL program that draws a texture with its alpha scaled by a uniform. It turns face
 * culling off for the drawing session. Afterwards it refreshes the renderer projection, resets the
 * camera to 0,0 and turns culling back on.
 */
package jp.co.bellatix.effect.hunt;

import android.opengl.GLES20;

import jp.co.bellatix.gl.GLRenderer;
import jp.co.bellatix.gl.TextureShader;

public class HuntEffectShader extends TextureShader {

	 @Override
	    protected String getVertexSource() {
	        // Vertices are transformed by u_mvpMatrix alone, and texture coordinates pass through
	        // unchanged.
	        return 
	        	"attribute vec4 a_Position;\n" 
	        		+ "attribute vec2 a_TexCoord;\n" 
	        		+ "varying vec2 v_TexCoord;\n"
	        		+ "uniform mat4 u_mvpMatrix;\n"
	        		+ "void main() {\n" 
	        		+ "  gl_Position = u_mvpMatrix * a_Position;\n" 
	        		+ "  v_TexCoord = a_TexCoord;\n"
	        		+ "}\n";
	    }

	    @Override
	    protected String getFragmentSource() {
	        // Only alpha is scaled: a texel alpha of 0.8 with u_alphaValue 0.5 gives 0.4, and
	        // colour stays as sampled.
	        return 
	        	"#ifdef GL_ES\n"
	        		+ "precision mediump float;\n" 
	        		+ "#endif\n"

	        		+ "uniform sampler2D u_Sampler;\n" 
	        		+ "uniform float u_alphaValue;\n" 
	        		+ "varying vec2 v_TexCoord;\n" 
	        		+ "void main() {\n"
	        		+ "  gl_FragColor = texture2D(u_Sampler, v_TexCoord);\n" 
	        		+ "  gl_FragColor.a *= u_alphaValue;\n"
	        		+ "}\n";
	    }
	    

	    @Override
	    protected void beginSession() {
	    	// Disable culling
	    	GLES20.glDisable(GLES20.GL_CULL_FACE);
	    }
	    
	    
	    @Override
	    protected  void endSession() {
	    	GLRenderer.updateProjection();
	    	GLRenderer.setCameraXY(0,0);
	    	
	    	// Re-enable culling
	    	GLES20.glEnable(GLES20.GL_CULL_FACE);	    	
	    }	

}
