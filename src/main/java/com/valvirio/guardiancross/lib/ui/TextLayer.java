/*
 * Draws a string into a rectangle on a Canvas with its own Paint, either as one line or wrapped
 * into at most maxLines lines. fromView copies a TextView's text size, text, color, typeface and
 * rect into a new layer once. Later changes to the view do not reach the layer.
 */
package com.valvirio.guardiancross.lib.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

import jp.co.bellatix.log.GlUtils;

public class TextLayer {
	private Rect bounds = new Rect(0, 0, 0, 0);
	private int visibility = View.VISIBLE;
	private String text;
	private Paint paint = new Paint();
	/**
	 * A negative value, the default, selects single-line drawing with no wrapping.
	 */
	private int maxLines = -1;
	public static TextLayer fromView(TextView view) {
		TextLayer layer = null;
		if (view != null) {
			layer = new TextLayer();
			layer.setTextSize(view.getTextSize());
			if (view.getText() != null) layer.setText(view.getText().toString());
			if (view.getTextColors() != null) layer.setColor(view.getTextColors().getDefaultColor());
			if (view.getTypeface() != null) layer.setTypeface(view.getTypeface());
			layer.setBounds(AndroidUtil.getViewRect(view));
		}
		return layer;
	}

	public void clear() {
	}

	public void setBounds(Rect bounds) {
		if (bounds != null) {
			this.bounds.left = bounds.left;
			this.bounds.top = bounds.top;
			this.bounds.right = bounds.right;
			this.bounds.bottom = bounds.bottom;
		}
	}

	public void setText(String text) {
		this.text = text;
	}
	public void setColor(int color) {
		paint.setColor(color);
	}
	public void setTextSize(float size) {
		paint.setTextSize(size);
		// Anti-aliasing is switched on whenever the size is set.
		paint.setAntiAlias(true);
	}
	public void setTypeface(Typeface typeface) {
		// 斜体に
		if (typeface != null) {
			typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
		}
		paint.setTypeface(typeface);
	}
	
	public void drawText(Canvas canvas, Paint paint) {
		if (visibility != View.VISIBLE) {
			// 描画無し
		} else if (text == null) {
			// テキストがnullの場合無し
		} else {
			// yの高さを計算
			float y = 0;
			// Using the negative ascent as the baseline puts the top of the glyphs at bounds.top.
			if (paint != null) y = -paint.ascent();

			// XはAlignに応じて計算
			float x = 0.0f;
			// Alignment is read from the paint passed in, and x is the anchor within the rect. For
			// example, a rect 100 wide with CENTER gives x 50.
			if (paint.getTextAlign() == Paint.Align.RIGHT) {
				x = bounds.width();
			} else if (paint.getTextAlign() == Paint.Align.CENTER) {
				x = bounds.width() / 2;
			}
			
			// maxLinesが設定されているなら、自前で改行を行う
			if (maxLines >= 0) {
				// 描画する行のy座標
				int cy = bounds.top;
				paint.breakText(text, true, bounds.width(), null);
				// 1行ずつ描画
				int textIndex = 0;
				for (int i = 0; i < maxLines; i ++) {
					String itext = text.substring(textIndex);
					// 1行のテキストを切り出し
					int remain = paint.breakText(itext, true, bounds.width(), null);
					// Zero means nothing is left or not even one character fits, so the rest is
					// drawn as is and the loop stops.
					if (remain == 0) {
						// 描画するものがない
						canvas.drawText(itext, bounds.left + x, cy + y, paint);
						break;
					} else {
						// 1行目を描画
						canvas.drawText(itext.substring(0, remain), bounds.left + x, cy + y, paint);
						// フォントサイズの120%割として、テキストの高さを計算
						cy += paint.getTextSize() * 1.2f;
						textIndex += remain;
					}
				}
			} else {
				canvas.drawText(text, x + bounds.left, y + bounds.top, paint);
			}
		}
	}
	/**
	 * Uses this layer's own paint; drawText takes another paint to override color, size or
	 * alignment.
	 */
	public void draw(Canvas canvas) {
		drawText(canvas, paint);
	}
	
	@Override
	protected void finalize() throws Throwable {
		 super.finalize();
		 GlUtils.logError("TextLayer");
	}
}
