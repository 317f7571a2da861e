/*
 * Holds one bitmap with a destination rectangle and a visibility flag, and draws the bitmap scaled
 * into that rectangle. The layer owns its bitmap and recycles it when the bitmap is replaced or
 * the layer is released. createFrom copies a bitmap and rect out of an ImageSubView and can
 * release the view afterwards.
 */
package com.valvirio.guardiancross.lib.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.valvirio.guardiancross.lib.effect.tween.Timeline;

import java.util.ArrayList;

public class ImageLayer {
	public Bitmap image;
	public Rect bounds = new Rect(0, 0, 0, 0);
	public int visibility = View.VISIBLE;
	public ArrayList<Timeline> children;

	public static ImageLayer createFrom(ImageSubView view, boolean release, boolean copy) {
		ImageLayer layer = null;
		if (view != null) {
			layer = new ImageLayer();
			// setImage first sizes bounds to the bitmap, then setBounds overwrites them with the
			// view's rect, so the view's placement wins.
			layer.setImage(view.getBitmap2(copy));
			layer.setBounds(view.getRect());
			// The view is released only after its bitmap and rect have been read.
			if (release) view.release();
		}
		return layer;
	}
	public void release() {
		if (image != null && !image.isRecycled()) {
			image.recycle();
			image = null;
		}
		if (children != null) {
			for (Timeline child : children) {
				// Each timeline's interpolator is cleared before the list is dropped.
				child.clearInterpolator();
			}
			children.clear();
			children = null;
		}
	}
	public void setImage(Bitmap image) {
		ImageLayer.this.setImage(image, true);
	}
	public void setImage(Bitmap image, boolean resetRect) {
		// 解放
		if (ImageLayer.this.image != null && !ImageLayer.this.image.isRecycled()) {
			ImageLayer.this.image.recycle();
			ImageLayer.this.image = null;
		}
		// A null image still recycles the old one, leaving the layer empty while bounds keep their
		// last values.
		if (image != null) {
			ImageLayer.this.image = image;
			if (resetRect) {
				bounds.left = 0;
				bounds.top = 0;
				bounds.right = image.getWidth();
				bounds.bottom = image.getHeight();
			}
		}
	}
	public void setBounds(Rect bounds) {
		if (bounds != null) {
			this.bounds.left = bounds.left;
			this.bounds.top = bounds.top;
			this.bounds.right = bounds.right;
			this.bounds.bottom = bounds.bottom;
		}
	}
	public Rect getBounds() {
		return bounds;
	}
	/**
	 * Translates by the given rect's left and top only. For example, bounds (10,10,50,30) offset
	 * by left 5 and top 7 become (15,17,55,37).
	 */
	public void offsetBounds(Rect bounds) {
		if (bounds != null) {
			this.bounds.left += bounds.left;
			this.bounds.top += bounds.top;
			this.bounds.right += bounds.left;
			this.bounds.bottom += bounds.top;
		}
	}
	public void draw(Canvas canvas, Paint paint) {
        // Passing a null source rect draws the whole bitmap stretched to bounds. Nothing is drawn
        // unless visibility is VISIBLE and an image is set.
        if (visibility == View.VISIBLE) {
        	// 画像が割り当てられているときのみ描画
            if (image != null) {
                // スケーリングも行う
                canvas.drawBitmap(image, null, bounds, paint);
            }
        }
	}
}
