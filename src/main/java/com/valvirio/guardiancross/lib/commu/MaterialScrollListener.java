/*
 * Sets each shadow view to alpha 255 when more rows lie past that edge and to 76 otherwise,
 * recomputing on every scroll callback.
 */
package com.valvirio.guardiancross.lib.commu;

import android.view.View;
import android.widget.AbsListView;

class MaterialScrollListener implements AbsListView.OnScrollListener {
	final MaterialListView owner;
	
	MaterialScrollListener(MaterialListView owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollStateChanged (AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With five or fewer rows the list is pinned: each scroll snaps the first visible row back
		// to the top, and both shadows stay at 76.
		if( totalItemCount <= 5 )
		{
			final int pos = owner.getFirstVisiblePosition();
			owner.setSelectionFromTop (pos, 0);
			if( owner.topShadow != null ) owner.topShadow.setAlpha( 76 );
			if( owner.bottomShadow != null ) owner.bottomShadow.setAlpha( 76 );
		}
		else
		{
			// 上辺
			if( owner.topShadow != null )
			{
				if( firstVisibleItem == 0 )
				{
					View first_item = view.getChildAt (0);
					// At row 0 the top shadow is full only while that row is partly scrolled above
					// the top.
					if ( (first_item != null) && (first_item.getTop () < 0) ) {
						owner.topShadow.setAlpha( 255 );
					} else {
						owner.topShadow.setAlpha( 76 );
					}
				}
				else
				{
					owner.topShadow.setAlpha( 255 );
				}
			}

			// 下辺			
			if( owner.bottomShadow != null ) {
				// For example, with 8 rows, first 3 and 5 visible, 3 + 5 = 8, so the last row is
				// on screen and its bottom edge decides.
				if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
					if (view.getChildAt (visibleItemCount - 1).getBottom () <= view.getHeight ()) {
						owner.bottomShadow.setAlpha( 76 );
					} else {
						owner.bottomShadow.setAlpha( 255 );
					}
				}
				else
				{
					owner.bottomShadow.setAlpha( 255 );
				}
			}
		}
	}

}
