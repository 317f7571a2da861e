/*
 * Makes a bitmap from an existing one with Bitmap.createBitmap(Bitmap), so that
 * ResourceCache.copyBitmap can run the copy inside its retry loop.
 */
package com.valvirio.guardiancross.lib.ui;

import android.graphics.Bitmap;

class CopyBitmapTask implements BitmapSupplier {
    private final Bitmap bitmap;

    CopyBitmapTask(final ResourceCache cache, final Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap create() {
        return Bitmap.createBitmap(bitmap);
    }
}
