/*
 * Dims the card strip's arrows when the strip is at either end; alpha 76 dims an arrow, and 255
 * shows it fully.
 */
package com.valvirio.guardiancross.lib.hunt;

import android.widget.LinearLayout;

class ScrollArrowListener
implements LayoutListener
{
	final HuntResultView layout;
	ScrollArrowListener(HuntResultView layout) {
		this.layout = layout;
	}
	
	@Override
	public void onLayout(ScrollContainer view, int x, int y, int oldx, int oldy)
	{
		if(x <= 0) {
			layout.rightArrow.setAlpha(76);
		}else {
			layout.rightArrow.setAlpha(255);
		}
		
		LinearLayout v = (LinearLayout)view.getChildAt(0);
		// The end is reached when x reaches the content's right edge minus the view width. For
		// example, with a right edge of 1200 and a width of 800, the left arrow dims from x 400.
		if( x >= v.getRight()-view.getWidth() ) {
			layout.leftArrow.setAlpha(76);
		}
		else {
			layout.leftArrow.setAlpha(255);
		}
	}
}
