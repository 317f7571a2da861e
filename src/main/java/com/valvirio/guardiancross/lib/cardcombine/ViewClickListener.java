/*
 * Button delegate for a CardArrayView. A click on its detail view collapses both the sort and the
 * element dropdown; other views are ignored.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

class ViewClickListener implements ButtonDelegate {
	final CardArrayView owner;
    ViewClickListener(CardArrayView owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClicked(View view) {
		if (owner.detailView == view) {
			/// ソートと属性のドロップダウンリストが開いている場合、それを閉じる
			owner.sortSelector.collapse();
			owner.elementSelector.collapse();
		}
	}	/// onButtonClicked
	
}
