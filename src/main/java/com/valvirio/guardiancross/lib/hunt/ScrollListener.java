/*
 * Callback that receives a HuntScrollView's new and previous scroll offsets.
 */
package com.valvirio.guardiancross.lib.hunt;

public interface ScrollListener 
{
	void onScrollChanged(HuntScrollView view, int x, int y, int oldX, int oldY);
}
