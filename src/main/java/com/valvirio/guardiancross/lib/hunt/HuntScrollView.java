/*
 * A vertical scroll view whose content is a single vertical column. Items added through addItem
 * stack in that column, and each scroll change is passed on to the registered ScrollListener.
 */
package com.valvirio.guardiancross.lib.hunt;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class HuntScrollView extends ScrollView {

	private ScrollListener scrollListener = null;
	private LinearLayout contentLayout = null;

	public HuntScrollView(Context context)
	{
		super(context);

		initLayout(context);
	}

	private void initLayout(Context context)
	{
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(lp);
		// Clipping is turned off on both the column and the scroll view, so children can draw
		// outside their bounds.
		contentLayout.setClipChildren(false);
		this.setClipChildren(false);
		this.addView(contentLayout);
	}

	public void addItem(View item)
	{
		contentLayout.addView(item);
	}

	public void setOnScrollViewExListener(ScrollListener listener)
	{	
		scrollListener = listener;
	}

	@Override 
	protected void onScrollChanged(int x, int y, int oldx, int oldy) 
	{
		super.onScrollChanged(x, y, oldx, oldy);

		// Scrolling still works when no listener is set; the callback runs after the superclass
		// has handled the change.
		if(scrollListener != null) {
			scrollListener.onScrollChanged(this, x, y, oldx, oldy);	
		}		
	}
}
