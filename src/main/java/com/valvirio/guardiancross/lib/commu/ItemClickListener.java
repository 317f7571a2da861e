/*
 * Relays taps on a MaterialItemView's window to that view's clickListener.
 */
package com.valvirio.guardiancross.lib.commu;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

class ItemClickListener implements ButtonDelegate
{
	final MaterialItemView item;
	
	ItemClickListener( MaterialItemView widget ) {
		item = widget;
	}

	@Override
	public void onButtonClicked (View v) {
		if (item.clickListener != null) {
			// Passes the item view, not the tapped window, so the listener gets the row; does
			// nothing when no listener is set.
			item.clickListener.onButtonClicked (item);
		}
	}
}
