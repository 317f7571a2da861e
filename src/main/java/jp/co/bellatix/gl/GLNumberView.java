/*
 * Shows a digit string as a row of child views under one template view, each digit loading the
 * resource named by formatting format with its value. setText adds child views when the text gets
 * longer but never removes any; layoutDigits places them and shrinks the unused ones to 0x0.
 */
package jp.co.bellatix.gl;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

import jp.co.bellatix.log.GlUtils;

public class GLNumberView extends GLView {
	private static int MODE_SINGLE = 1;
	private static int MODE_MULTI  = 2;
	private GLView template = new GLView(new Rect());
	private ArrayList<GLView> digitViews;
	private String format;
	private int mode = MODE_MULTI;
	private Point origin;
	private Rect digitSize;
	private float spacing;
	private String currentText;

	
	public GLNumberView(String format, Rect digitSize, float spacing) {
		this(new Rect());
		setFormat(format);
		// Only this constructor sets digitSize, which layoutDigits needs.
		this.digitSize = new Rect(digitSize);
		this.spacing = spacing;
	}
	
	public GLNumberView(Rect bounds) {
		super(bounds);
		digitViews = new ArrayList<GLView>();
		template = new GLView(new Rect());
		origin = new Point(0, 0);
		addView(template);
	}

	@Override
	protected void advanceAnimation(long currentTime) {
		super.advanceAnimation(currentTime);
	}
	
	public void setFormat(String format) {
		this.format = format;
	}

	public void setText(String text) {
		if (text == null || text.equals(currentText)) {
			return;
		}
		int diff = text.length() - digitViews.size();
		if (diff > 0) {
			for (int i = 0; i < diff; i++) {
				GLView digit = new GLView(new Rect());
				template.addView(digit);
				digitViews.add(digit);
			}
		}
		layoutDigits(text);
	}
	
	private void layoutDigits(String text) {
		if (text == null || text.equals(this.currentText)) {
			return;
		}
		Rect rect = new Rect(origin.x, origin.y, origin.x, origin.y+digitSize.height());
		for (int i=0; i<text.length(); i++) {
			// Each character is parsed as one digit, so text such as '-' or '.' throws
			// NumberFormatException.
			updateDigit(i, Integer.parseInt(text.substring(i,i+1)), digitSize);			
			GLView view = digitViews.get(i);
			view.setPositionXY(rect.right, rect.top);
			// The int right edge truncates each step: width 20 and spacing 2.5 give x positions 0,
			// 22, 44 and 66.
			rect.right += (digitSize.width() + spacing);
		}
		for (int i=text.length(); i<digitViews.size(); i++) {
			digitViews.get(i).setSize(new Size(0, 0));
		}
		// The template's bounds span every placed digit and the full digit height.
		template.setBoundsFromRect(rect);
		this.currentText = text;
	}
	
	private void updateDigit(int index, int digit, Rect digitSize) {
		String resource = GlUtils.formatLocalized(format, digit);
		if (digitViews.get(index).filePath != resource) {
			digitViews.get(index).setFileWithRect(resource, digitSize);	
		} else {
			digitViews.get(index).setSize(new Size(digitSize.width(), digitSize.height()));
		}
	}

}
