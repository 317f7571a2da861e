/*
 * Sprite drawn from an ETC1 texture loaded through the renderer scene's loadETC1Texture. A source
 * path containing ".png" anywhere is passed through GlUtils.replaceFileExtension with "pkm" before
 * loading. Each constructor logs a failure and rethrows it wrapped in a new Exception.
 */
package jp.co.bellatix.gl;

import jp.co.bellatix.log.GlUtils;

public class ETC1View extends GLSprite {

	public ETC1View() throws Exception {

		try {
			allocateBuffer();
			updateMatrices();
		} catch (Exception e) {
			GlUtils.logException(getClass().getSimpleName(), e);
			throw new Exception(e);
		}
	}

	public ETC1View(String srcFile) throws Exception {

		try {
			String dstFile = srcFile;
			if (srcFile.indexOf(".png") != -1) {
				dstFile = GlUtils.replaceFileExtension(srcFile, "pkm");
			}
			allocateBuffer();
			createGLTexture(dstFile, null);
			updateMatrices();
		} catch (Exception e) {
			GlUtils.logException("GLViewETC1", e);
			throw new Exception(e);
		}
	}


	/*****************************************************************************************
	 * protected
	 *****************************************************************************************/
	protected void createGLTexture(String filePath, Size size) {
		// Any current texture is deleted first. The scene fills textureSize, which gives the size
		// when none is passed and always gives the full texture region.
		if (textureId >= 0) {
			play();
		}

		this.textureId = getRenderer().getScene().loadETC1Texture(filePath, textureSize);
		setSize(size != null ? size : new Size(textureSize.getWidth(), textureSize.getHeight()));
		setTextureRegion(0, 0, textureSize.getWidth(), textureSize.getHeight());

		GlUtils.checkGlError("GLViewETC1");
	}

	protected void play() {
		if(textureId >=0  && !needsUpdate) {
			getRenderer().getScene().deleteTexture(textureId);
		}
		clearTextureId();
	}
	
	@Override
	public void release() {
		super.release();
		play();
	}
}
