/*
 * Decodes length bytes of the array, starting at offset, into a bitmap using the given options.
 * ResourceCache.decodeBitmap wraps it so that an OutOfMemoryError leads to a retry.
 */
package com.valvirio.guardiancross.lib.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class DecodeBitmapTask implements BitmapSupplier {
    private final byte[] data;
    private final int offset;
    private final int length;
    private final BitmapFactory.Options options;

    DecodeBitmapTask(final ResourceCache cache, final byte[] data, final int offset, final int length, final BitmapFactory.Options options) {
        this.data = data;
        this.offset = offset;
        this.length = length;
        this.options = options;
    }

    @Override
    public Bitmap create() {
        // BitmapFactory returns null instead of throwing when the bytes cannot be decoded, and
        // decodeWithRetry passes that null back without retrying.
        return BitmapFactory.decodeByteArray(this.data, this.offset, this.length, this.options);
    }
}
