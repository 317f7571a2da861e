package com.valvirio.guardiancross.lib.hunt;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view, the twin of HuntScrollView. The caller adds the single child. Scroll
 * changes are forwarded to the LayoutListener.
 */
public class ScrollContainer extends HorizontalScrollView {

	private LayoutListener layoutListener = null;

	public ScrollContainer(Context context)
	{
		super(context);
	}

	public void setOnScrollViewExListener(LayoutListener listener)
	{
		layoutListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy)
	{
		super.onScrollChanged(x, y, oldx, oldy);

		if(layoutListener != null) {
			layoutListener.onLayout(this, x, y, oldx, oldy);
		}
	}
}
