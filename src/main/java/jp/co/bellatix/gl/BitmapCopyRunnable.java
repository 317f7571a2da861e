/*
 * Runs on a worker thread to keep a PNG copy of a bitmap in a MemoryFile on its GLBitmapTexture,
 * so the texture can be rebuilt from that copy later.
 */
package jp.co.bellatix.gl;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jp.co.bellatix.log.GlUtils;
import android.os.MemoryFile;

class BitmapCopyRunnable implements Runnable {
	final GLBitmapTexture owner;
	private final Bitmap bitmap;
	private final boolean recycleSource;

	BitmapCopyRunnable(final GLBitmapTexture owner, Bitmap bitmap, boolean recycleSource) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.recycleSource = recycleSource;
	}

	@Override
	public void run() {
		synchronized (bitmap) {
			owner.config = bitmap.getConfig();
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			byte[] byteArray;
			try {
				// PNG is lossless, so the quality value 100 has no effect; a 2,500-byte result is
				// logged as 2 kb through integer division.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, arrayOutputStream);
				byteArray = arrayOutputStream.toByteArray();
				owner.memoryFile = new MemoryFile(null, byteArray.length);
				owner.memoryFile.allowPurging(false);
				owner.memoryFile.writeBytes(byteArray, 0, 0, byteArray.length);
				GlUtils.logInfo(this.getClass().getSimpleName(), "memoryFile size:" + byteArray.length / 1024 + " kb");
			} catch (IOException ioe) {
				GlUtils.logException(this.owner.tag, ioe);
			} finally {
				// The source is recycled even when compressing or writing failed.
				if (recycleSource) {
					bitmap.recycle();
				}
			}
		}
	}
}
