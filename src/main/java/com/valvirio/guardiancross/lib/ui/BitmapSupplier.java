/*
 * Defines one bitmap-producing step that ResourceCache.decodeWithRetry can retry when memory runs
 * out.
 */
package com.valvirio.guardiancross.lib.ui;

import android.graphics.Bitmap;

interface BitmapSupplier {
    Bitmap create();
}
