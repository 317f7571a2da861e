/*
 * Sprite that uploads a bitmap as a GL texture and keeps a PNG copy of it in a MemoryFile, written
 * by a background BitmapCopyRunnable. When TextureManager calls onEvent, the copy is decoded and
 * uploaded again, which also starts a fresh copy. release deletes the texture and closes the copy;
 * onDestroy only closes the copy, after which onEvent cannot rebuild the texture until a new one
 * is created.
 */
package jp.co.bellatix.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.fentevan.payment.LifeCycleListener;
import jp.co.bellatix.log.GlUtils;
import android.os.MemoryFile;

/**
 * <ol>
 * <li>ミューテックス対象</li>
 * </ol>
 */
public class GLBitmapTexture extends GLSprite implements LifeCycleListener {
	public GLBitmapTexture(Bitmap bitmap, boolean recycleBitmap) throws Exception {
		try {
			allocateBuffer();
			createGLTexture(bitmap, recycleBitmap);
			setDefaultSize(bitmap.getWidth(), bitmap.getHeight());
			size = new Size(getActiveSize());
			updateMatrices();
		} catch (Exception e) {
			GlUtils.logException(tag, e);
			// Any setup failure is logged and rethrown wrapped in a checked Exception.
			throw new Exception(e);
		}
	}

	@Override
	public void setDefaultSize(int w, int h) {
		if (size == null) {
			size = new Size(w, h);

		} else {
			size.set(w, h);
		}
		super.setDefaultSize(w, h);
	}

	String tag = getClass().getSimpleName();
	MemoryFile memoryFile;
	Size size;
	Bitmap.Config config;

	@Override
	public void onEvent(TextureManager manager) {
		// The old id is only cleared here, not passed to deleteTexture.
		clearTextureId();
		// While a background copy is still running the field is null, and the texture stays
		// cleared.
		if (memoryFile != null) {
			Bitmap bitmap = BitmapFactory.decodeStream(memoryFile.getInputStream());
			createGLTexture(bitmap, true);
			setSize(size);
		}
		GlUtils.logInfo(getClass().getSimpleName(), "onLostGLTextures " + textureId);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onDestroy() {
		if (memoryFile != null) {
			memoryFile.close();
			memoryFile = null;
			GlUtils.logDebugMessage(tag, "onLowMemoryCalled");
		}
	}

	@Override
	public void release() {
		super.release();
		play();
		if (memoryFile != null) {
			memoryFile.close();
			memoryFile = null;
		}
		config = null;
	}

	public void createGLTexture(Bitmap bitmap, boolean recycleBitmap) {
		if (bitmap == null) {
			throw new RuntimeException("createGLTexture bitmap is null.");
		}
		// An existing texture goes through play, which deletes it unless needsUpdate is set.
		if (textureId >= 0) {
			play();
		}

		textureId = getRenderer().getScene().loadBitmapTexture(bitmap, false);
		textureSize.set(bitmap.getWidth(), bitmap.getHeight());
		setTextureRegion(0, 0, textureSize.getWidth(), textureSize.getHeight());
		GlUtils.checkGlError(tag);
		this.copyBitmapInNewThread(bitmap, recycleBitmap);
	}

	protected void play() {
		if(textureId >= 0 && !this.needsUpdate){
			getRenderer().getScene().deleteTexture(textureId);
		}
		clearTextureId();
	}

	protected synchronized void copyBitmapInNewThread(final Bitmap bitmap, final boolean recycleSource) {
		if (bitmap == null) {
			GlUtils.logDebugTagged(tag, "copyBitmapInNewThreadBitmapIsNull.");
			return;
		}
		if (bitmap.isRecycled()) {
			GlUtils.logDebugTagged(tag, "copyBitmapInNewThreadBitmapIsRecycled.");
			return;
		}

		// The previous copy is closed here. The field stays null until the new thread
		// assigns a new one.
		if (memoryFile != null) {
			memoryFile.close();
			memoryFile = null;
		}
		// Each call starts one thread, and the copy lands in memoryFile only when that thread
		// finishes.
		new Thread(new BitmapCopyRunnable(this, bitmap, recycleSource)).start();

	}
}
