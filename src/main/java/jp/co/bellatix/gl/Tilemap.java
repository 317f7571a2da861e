/*
 * A GLView that switches to a newly supplied texture id while keeping its current texture size.
 */
package jp.co.bellatix.gl;

public class Tilemap extends GLView implements TextureIdListener {

	public Tilemap(int rid, int width, int height) {
		super(rid, width, height);
	}

	@Override
	public void onTexture(final int textureId) {
		setTextureObject(textureId, getTextureSize().getWidth(),
				getTextureSize().getHeight());
	}
}
