/*
 * Draws a number with OpenGL sprites, one texture per digit. setImageName loads a GLBitmapTexture
 * for each digit 0–9 from a name pattern, setText or setNumber stores the string, and draw walks
 * the string from its last character leftward, placing each sprite one step of digit width plus
 * spacing apart. When no digit rectangle is given, the first bitmap that loads fixes the cell
 * size. After release, draw does nothing until new images and text are set.
 */
package jp.co.bellatix.hunt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import jp.co.bellatix.gl.GLBitmapTexture;
import jp.co.bellatix.gl.GLSprite;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.gl.TextureShader;
import jp.co.bellatix.log.GlUtils;

import java.util.ArrayList;

public class NumberImageView extends FrameLayout implements Recyclable {
	/**
	 * Indexed by digit value; draw matches each character against this table and uses the sprite
	 * at the same index in digitViews.
	 */
	private static final String[] DIGITS = new String[]
	{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

	private String imageName;
	private ArrayList<GLSprite> digitViews;
	/**
	 * Rectangle of the cell being drawn, reused across draw calls and shifted one step left per
	 * character.
	 */
	private Rect drawRect = new Rect(0, 0, 0, 0);
	private Rect tmpRect = new Rect(0, 0, 0, 0);
	private String text;
	/**
	 * Size of one digit cell, given to the constructor or taken from the first loaded bitmap.
	 */
	private Rect digitBounds;
	private float spacing;
	public boolean rightAligned;

	public NumberImageView(Context context, String imageName, Rect digitRect, float margin) {
		super(context);

		this.digitBounds = digitRect;
		this.spacing = margin;

		this.setImageName(imageName);
	}

	/*
	 * リソース解放.
	 */
	@Override
	public void release() {
		this.imageName = null;
		this.text = null;

		releaseDigitViews();

		GlUtils.logVerbose("GLNumberView");
	}

	/**
	 * Passes every entry, null placeholders included, to GlUtils.disposeSafely, then drops the
	 * list.
	 */
	private void releaseDigitViews() {
		if (this.digitViews != null) {
			int len = digitViews.size();
			for (int i = 0; i < len; i++) {
				GLSprite digitView = digitViews.get(i);
				GlUtils.disposeSafely((Recyclable) digitView);
			}
			this.digitViews.clear();
		}
		this.digitViews = null;
	}

	/*
	 * 画像名設定.
	 */
	public void setImageName(String name) {
		// Compares by reference, so an equal but distinct string still reloads all ten textures.
		if (this.imageName == name) {
			return;
		}
		this.imageName = name;

		releaseDigitViews();

		this.digitViews = new ArrayList<GLSprite>();

		for (int i = 0; i < 10; i++) {
			// The image name is used as a format pattern filled with the digit index i.
			String resource = GlUtils.formatLocalized(this.imageName, i);

			// A digit whose bitmap is null or whose texture throws is kept as a null entry in digitViews.
			Bitmap bitmap = this.digitBounds != null ? 
					ResourceDownloader.loadScaledBitmap(resource, this.digitBounds.width(), this.digitBounds.height()) :
						ResourceDownloader.loadBitmap(resource);
					if (bitmap != null) {
						if (this.digitBounds == null) {
							this.digitBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
						}

						try {
							GLBitmapTexture digitView = new GLBitmapTexture(bitmap, false);
							this.digitViews.add(digitView);

						} catch (Exception e) {
						}
					}
			// Keeps the list index equal to the digit value even after a failed load.
			if (this.digitViews.size() <= i) {
				this.digitViews.add(null);
			}
		}
	}

	/*
	 * 文字列設定.
	 */
	public void setText(String text) {
		// Null and equal strings are ignored, so setText(null) never clears the text.
		if (this.text == text || text == null || text.equals(this.text)) {
			return;
		}

		this.text = text;
	}

	/*
	 * 整数値設定.
	 */
	public void setNumber(int number) {
		this.text = GlUtils.formatLocalized("%d", number);
		this.setText(GlUtils.formatLocalized("%d", number));
	}

	/*
	 * 描画.
	 */
	public void draw(TextureShader shader, int ox, int oy, float[] matrix) {
		if ((this.getVisibility() != VISIBLE)
				|| (this.digitViews == null || this.text == null))
			return;	// 表示可能状態になっていない

		LayoutParams lp = (LayoutParams)this.getLayoutParams();
		int width = lp.width;
		// Starts at the rightmost cell, the view width less one digit width plus the left margin,
		// because digits are drawn last to first.
		int px = ox + width - this.digitBounds.width() + lp.leftMargin;
		int py = oy + lp.topMargin;
		
		// Shifts the digits left so they are centred within the view width
		if (this.rightAligned) {

			float n = (float)width - this.digitBounds.width();
			// Counts how many cells fit in the width: with width 100, digit width 20 and spacing
			// 5, n goes 80, 55, 30, 5, giving maxLength 4.
			int maxLength = 1;

			while( (n) >= this.digitBounds.width() + spacing) {
				n -= this.digitBounds.width() + spacing;
				maxLength++;
			}
			
			// Moves left half a cell per unused slot; for text "12" in that example px drops by (4
			// - 2) * 12.5 = 25, and the compound assignment truncates the float to int.
			px -= (maxLength-text.length()) * ((digitBounds.width() + spacing) / 2); 
		}

		this.drawRect.left = px;
		this.drawRect.top = py;
		this.drawRect.right = px + this.digitBounds.width();
		this.drawRect.bottom = py + this.digitBounds.height();
		int tlen = this.text.length();
		int d = 0;
		for (int i = 0; i < tlen; i++) {
			// Reads characters from the end so the units digit lands in the rightmost cell.
			d = tlen - i - 1;
			String number = this.text.substring(d, d + 1);
			for (int k = 0; k < DIGITS.length; k++) {
				if (number.equals(DIGITS[k])) {
					GLSprite activeDigit = this.digitViews.get(k);

					if (activeDigit != null) {
						// 拡大率が変わった.

						if (activeDigit.getActiveSize().getWidth() != this.drawRect.width()) {
							// Full bounds are set only when the sprite's width differs from the
							// cell; otherwise the branch below just moves the sprite.
							this.tmpRect.set(this.drawRect.left, this.drawRect.top,
									this.drawRect.right, this.drawRect.bottom);
							activeDigit.setBoundsFromRect(this.tmpRect);

							activeDigit.drawWithShader(shader, matrix, 1.0f);

						}
						// ちょっと早い分岐.

						else {
							activeDigit.setPositionXY(this.drawRect.left, this.drawRect.top);
							activeDigit.drawWithShader(shader, matrix, 1.0f);
						}

					}

					// The step applies even when the sprite is null, leaving a blank cell;
					// characters other than 0–9 match nothing and take no cell.
					int step = (int)(digitBounds.width() + spacing);
					this.drawRect.left -= step;
					this.drawRect.right -= step;
					break;
				}
			}
		}
	}
}
