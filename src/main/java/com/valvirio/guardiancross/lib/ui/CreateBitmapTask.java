/*
 * Allocates a blank bitmap of the stored width, height and pixel config.
 * ResourceCache.createBlankBitmap runs it inside decodeWithRetry, which retries the allocation
 * when it throws OutOfMemoryError.
 */
package com.valvirio.guardiancross.lib.ui;

import android.graphics.Bitmap;

class CreateBitmapTask implements BitmapSupplier {
    private final int width;
    private final int height;
    private final Bitmap.Config config;

    CreateBitmapTask(final ResourceCache cache, final int width, final int height, final Bitmap.Config config) {
        this.width = width;
        this.height = height;
        this.config = config;
    }

    @Override
    public Bitmap create() {
        return Bitmap.createBitmap(this.width, this.height, this.config);
    }
}
