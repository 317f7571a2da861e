package com.valvirio.guardiancross.lib.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.View;

/**
 * Bitmap helpers: a tinted copy of a bitmap (the colour is drawn over the opaque pixels, its alpha
 * says how much of the source still shows) and a snapshot of a laid-out view.
 */
public class BitmapTint {

    public static Bitmap tint(Bitmap source, int argb) {
        if (source == null) {
            return null;
        }
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(argb, PorterDuff.Mode.SRC_ATOP);
        return result;
    }

    public static Bitmap capture(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(result));
        return result;
    }
}
