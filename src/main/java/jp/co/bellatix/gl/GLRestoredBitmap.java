/*
 * Sprite whose texture is a bitmap fetched from a BitmapRestorer under the key cachedSmallImage,
 * fetched and uploaded again when onEvent is called. Without a restorer it holds either a
 * transparent solid texture or, from the restorer constructor, no texture at all. Constructor
 * failures are logged, not thrown.
 */
package jp.co.bellatix.gl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import jp.co.bellatix.log.GlUtils;

public class GLRestoredBitmap extends GLSprite {
	public GLRestoredBitmap(Rect bounds) {
		super(bounds);
		try {
			setDefaultSize(bounds.width(), bounds.height());
			size = new Size(getActiveSize());			
			Bitmap bitmap = GlUtils.createSolidBitmap(Color.TRANSPARENT);

			textureId = getRenderer().getScene().loadBitmapTexture(bitmap, true);

		} catch (Exception e) {
			GlUtils.logException(tag, e);
		}
	}

	public GLRestoredBitmap(BitmapRestorer restorer, Rect bounds) {
		super(bounds);
		try {
			setDefaultSize(bounds.width(), bounds.height());
			size = new Size(getActiveSize());
			// With a null restorer the sizes are set but no texture is loaded.
			if (restorer == null) {
				GlUtils.logDebugTagged(tag, "GLBitmapRestorerIsNull.");
				return;

			} else {
				this.restorer = restorer;
				Bitmap bitmap = restorer.restoreBitmap("cachedSmallImage");

				textureId = getRenderer().getScene().loadBitmapTexture(bitmap, false);
				textureSize.set(bitmap.getWidth(), bitmap.getHeight());
				setTextureRegion(0, 0, textureSize.getWidth(), textureSize.getHeight());
				GlUtils.checkGlError(tag);
			}
		} catch (Exception e) {
			GlUtils.logException(tag, e);
		}
	}


	public void setRestorer(BitmapRestorer restorer) {
		this.restorer = restorer;
		if (restorer != null) {
			Bitmap bitmap = restorer.restoreBitmap("cachedSmallImage");
			// Unlike onEvent, this path does not check for a null bitmap, so createGLTexture
			// throws in that case.
			createGLTexture(bitmap);
		}
	}


	String tag = getClass().getSimpleName();
	Size size;
	BitmapRestorer restorer;

	@Override
	public void setDefaultSize(int w, int h) {
		if (size == null) {
			size = new Size(w, h);

		} else {
			size.set(w, h);
		}
		super.setDefaultSize(w, h);
	}

	@Override
	public void onEvent(TextureManager manager) {
		// The old id is only cleared, not deleted, before restoring.
		clearTextureId();
		if (restorer != null) {
			Bitmap bitmap = restorer.restoreBitmap("cachedSmallImage");
			// A null or recycled bitmap leaves the sprite with no texture until setRestorer or the
			// next event.
			if (bitmap != null && !bitmap.isRecycled()) {
				createGLTexture(bitmap);
				// size holds the size from construction or the last setDefaultSize, so the
				// restored sprite gets that size back.
				setSize(size);
			}
		}
		GlUtils.logInfo(getClass().getSimpleName(), "onLostGLTextures " + textureId);
	}

	@Override
	public void release() {
		super.release();
		releaseGLTexture();
		restorer = null;
	}

	private void createGLTexture(Bitmap bitmap) {
		if (bitmap == null) {
			throw new RuntimeException("createGLTexture bitmap is null.");
		}
		if (textureId >= 0) {
			// An existing texture is released first so only one id is held at a time.
			releaseGLTexture();
		}

		textureId = getRenderer().getScene().loadBitmapTexture(bitmap, false);
		textureSize.set(bitmap.getWidth(), bitmap.getHeight());
		setTextureRegion(0, 0, textureSize.getWidth(), textureSize.getHeight());
		GlUtils.checkGlError(tag);
	}

	protected void releaseGLTexture() {
		// While needsUpdate is true, or once no renderer is left, the texture is not deleted here;
		// only the id is cleared.
		if(textureId >= 0 && !this.needsUpdate && getRenderer() != null && getRenderer().getScene() != null){
			getRenderer().getScene().deleteTexture(textureId);
		}
		clearTextureId();
	}
}
