/*
 * Shows a string of digits as images, one bitmap per digit 0 to 9 loaded from a format pattern.
 * setImageName loads the bitmaps and fixes digitSize, and setText or setNumber stores the string.
 * onDraw then calls drawText, which lays the digits out right to left from the right edge of the
 * layout width. An alternative mode toggles prebuilt ImageView columns instead of drawing. release
 * recycles the bitmaps and clears those views.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.co.bellatix.log.GlUtils;

public class NumberView extends FrameLayout
{
  /**
   * When true, drawText shifts the digits left so the string sits in the middle of the slots that
   * fit in the width.
   */
  public boolean centered;
  private static final String[] DIGIT_CHARS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
  private Rect drawRect = new Rect(0, 0, 0, 0);

  private Rect digitSize = null;
  private float spacing;
  private String imageName;
  /**
   * Indexed by digit value. A slot is null when its image failed to load.
   */
  private ArrayList<Bitmap> digitBitmaps;
  private boolean useMargins = false;

  private boolean useImageViews = false;

  private ArrayList<ImageView[]> digitViews = null;
  private String text;

  public NumberView(Context context, String name, Rect size, float spacing)
  {
    super(context);
    this.digitSize = size;
    this.spacing = spacing;
    setImageName(name);
    setBackgroundColor(0);
  }

  /**
   * Reloads only when the name differs by reference. The name is formatted with each digit 0 to 9
   * to get a file name. When digitSize is null, the first bitmap that loads sets it, and the
   * remaining digits are then loaded scaled to that size.
   */
  public void setImageName(String name)
  {
    if (this.imageName != name) {
      this.imageName = name;
      if (this.digitBitmaps != null) {
        this.digitBitmaps.clear();
        this.digitBitmaps = null;
      }

      ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
      for (int i = 0; i < 10; i++) {
        String str = GlUtils.formatLocalized(this.imageName, Integer.valueOf(i));
        Bitmap bitmap = null;
        if (this.digitSize != null)
          bitmap = ResourceDownloader.loadScaledBitmap(str, this.digitSize.width(), this.digitSize.height());
        else {
          bitmap = ResourceDownloader.loadBitmap(str);
        }
        if (bitmap != null) {
          if (this.digitSize == null) {
            this.digitSize = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
          }
        }
        // A digit that fails to load keeps its slot as null, so each digit keeps its own bitmap.
        bitmaps.add(bitmap);
      }
      this.digitBitmaps = bitmaps;
      invalidate();
    }
  }

  /**
   * Ignores null and equal strings. In image-view mode, column j holds the views for the j-th
   * character from the right, and only the view whose index equals that digit is shown.
   */
  public void setText(String value) {
    if ((this.text != value) && 
      (value != null) && (!value.equals(this.text)))
    {
      this.text = value;

      if (!this.useMargins) {
        if (this.useImageViews) {
          int i = this.text.length();
          for (int j = 0; j < i; j++)
          {
            String str = this.text.substring(i - j - 1, i - j);
            ImageView[] views = null;
            if (this.digitViews.size() > j)
              views = this.digitViews.get(j);
            if (views != null)
              for (int k = 0; (k < DIGIT_CHARS.length) && (
                (views.length > k)); k++) {
                ImageView view = views[k];
                if (str.equals(DIGIT_CHARS[k]))
                  view.setVisibility(View.VISIBLE);
                else
                  view.setVisibility(View.GONE);
              }
          }
        }
        else
        {
          invalidate();
        }
      }
    }
  }

  /**
   * text is assigned before setText is called, so setText sees an unchanged value and does
   * nothing. The invalidate here is what causes the redraw.
   */
  public void setNumber(int number) {
    this.text = GlUtils.formatLocalized("%d", new Object[] { Integer.valueOf(number) });
    setText(GlUtils.formatLocalized("%d", new Object[] { Integer.valueOf(number) }));
    if (!this.useMargins)
      invalidate();
  }

  @Override
  public void onDraw(Canvas canvas)
  {
    if (this.useMargins) return;
    super.onDraw(canvas);
    drawText(canvas, 0, 0);
  }

  /**
   * Reads the width from the layout params, because the first digit slot starts at x + width -
   * digit width.
   */
  public void drawText(Canvas canvas, int x, int y) {
    if ((getVisibility() != View.VISIBLE) || (this.digitBitmaps == null) || (this.text == null) || (this.useImageViews)) {
      return;
    }
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
    int width = layoutParams.width;
    int left = x + width - this.digitSize.width();
    if (this.useMargins) {
      left += layoutParams.leftMargin;
      y += layoutParams.topMargin;
    }

    // Shift right-aligned digits so that they sit in the middle of the available slots
    if (this.centered) {
      // Example: width 100, digit width 20 and spacing 5 give f = 80 and m = 4 slots. For the text
      // "12", left moves from 80 by (4 - 2) * 12.5 to 55, so the digits land at 55 and 30.
      float f = width - this.digitSize.width();
      int m = 1;
      while (f >= this.digitSize.width() + this.spacing) {
        f -= this.digitSize.width() + this.spacing;
        m++;
      }

      left = (int)(left - (m - this.text.length()) * ((this.digitSize.width() + this.spacing) / 2.0F));
    }

    this.drawRect.left = left;
    this.drawRect.top = y;
    this.drawRect.right = (left + this.digitSize.width());
    this.drawRect.bottom = (y + this.digitSize.height());
    int k = this.text.length();
    // Digits are drawn from right to left
    for (int n = 0; n < k; n++) {
      int charIndex = k - n - 1;
      String str = this.text.substring(charIndex, charIndex + 1);
      // A character that is not a digit draws nothing and does not move the position, so the next
      // digit takes its slot.
      for (int digit = 0; digit < DIGIT_CHARS.length; digit++) {
        if (!str.equals(DIGIT_CHARS[digit])) {
          continue;
        }
        Bitmap bitmap = this.digitBitmaps.get(digit);
        if ((bitmap != null) && (!bitmap.isRecycled())) {
          // Bitmaps of another width are scaled into drawRect; the others are drawn unscaled at
          // its corner.
          if (bitmap.getWidth() != this.drawRect.width())
            canvas.drawBitmap(bitmap, null, this.drawRect, null);
          else
            canvas.drawBitmap(bitmap, this.drawRect.left, this.drawRect.top, null);
        }
        this.drawRect.left -= (int)(this.digitSize.width() + this.spacing);
        this.drawRect.right -= (int)(this.digitSize.width() + this.spacing);
        break;
      }
    }
  }

  /**
   * Recycles each loaded bitmap and clears imageName, so a later setImageName with any non-null
   * name reloads the whole set.
   */
  public void release() {
    this.imageName = null;
    this.text = null;
    if (this.digitBitmaps != null) {
      for (int i = 0; i < this.digitBitmaps.size(); i++) {
        Bitmap bitmap = this.digitBitmaps.get(i);
        if ((bitmap != null) && (!bitmap.isRecycled())) {
          bitmap.recycle();
          this.digitBitmaps.set(i, null);
        }
      }
      this.digitBitmaps.clear();
      this.digitBitmaps = null;
    }
    releaseDigitViews();
  }

  /**
   * Removes the image from each view in the columns but leaves the views in their parents.
   */
  private void releaseDigitViews() {
    if (this.digitViews != null) {
      for (ImageView[] views : this.digitViews) {
        if (views != null) {
          for (ImageView view : views) {
            if (view != null) {
              view.setImageBitmap(null);
            }
          }
        }
      }
      this.digitViews.clear();
    }
    this.digitViews = null;
  }
}
