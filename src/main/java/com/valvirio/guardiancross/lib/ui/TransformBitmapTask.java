/*
 * Cuts the srcWidth by srcHeight region at (x, y) out of the source bitmap and applies the matrix,
 * with filter turning on bilinear filtering. ResourceCache.transformBitmap runs it in its
 * OutOfMemoryError retry loop.
 */
package com.valvirio.guardiancross.lib.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class TransformBitmapTask implements BitmapSupplier {
    private final Bitmap bitmap;
    private final int x;
    private final int y;
    private final int srcWidth;
    private final int srcHeight;
    private final Matrix matrix;
    private final boolean filter;

    TransformBitmapTask(final ResourceCache cache, final Bitmap bitmap, final int x, final int y, final int srcWidth, final int srcHeight, final Matrix matrix, final boolean filter) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.matrix = matrix;
        this.filter = filter;
    }

    @Override
    public Bitmap create() {
        // createBitmap may return the source itself when the result would be identical, which is
        // why callers compare before recycling.
        return Bitmap.createBitmap(this.bitmap, this.x, this.y, this.srcWidth, this.srcHeight, this.matrix, this.filter);
    }
}
