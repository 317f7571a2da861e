/*
 * Receives a texture id; GLFramebuffer calls it after it rebuilds its texture.
 */
package jp.co.bellatix.gl;

public interface TextureIdListener {
	void onTexture(final int textureId);
}
