/*
 * Dropdown callbacks for a CardArrayView's sort and element selectors. When a dropdown expands, it
 * and the owner's detail view are moved into the owner's parent and brought forward. When its
 * layout changes, the detail view is removed and the dropdown goes back into the owner. A
 * selection stores the new index, refreshes the list, then pushes the current selection to the GL
 * card view.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.view.ViewGroup;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.DropdownDelegate;
import com.valvirio.guardiancross.lib.ui.DropdownView;

class SlotDragListener implements DropdownDelegate {
	final CardArrayView owner;
    
    SlotDragListener(CardArrayView owner) {
		this.owner = owner;
	}

	@Override
	public void onExpanded(DropdownView view) {
		// Nothing is moved while the owner has no parent.
		ViewGroup group = (ViewGroup)owner.getParent();
		if (group != null) {
			if (owner.detailView != null) {
				ViewGroup parent = (ViewGroup)owner.detailView.getParent();
				if (parent == null) group.addView(owner.detailView);
			}
			if (view != null) {
				ViewGroup parent = (ViewGroup)view.getParent();
				if (parent == null) {
					group.addView(view);
				}
				else if (parent != null && parent != group) {
					parent.removeView(view);
					group.addView(view);
				}
				view.bringToFront();
			}
		}
	}	/// onExpanded
	
	@Override
	public void onLayoutChanged(DropdownView view) {
		if (owner.detailView != null) {
			ViewGroup group = (ViewGroup)owner.detailView.getParent();
			if (group != null) {
				group.removeView(owner.detailView);
			}
		}
		if (view != null) {
			ViewGroup parent = (ViewGroup)view.getParent();
			if (parent == null) {
				owner.addView(view);
			}
			else if (parent != null && parent != owner) {
				parent.removeView(view);
				owner.addView(view);
			}
			view.bringToFront();
		}
    }	/// onLayoutChanged
	
	@Override
	public void onSelected(DropdownView view, int index) {
		if (owner.sortSelector == view) {
			// The previous sort index is kept as secondarySortIndex before the new one is stored.
			owner.secondarySortIndex = owner.sortIndex;
			owner.sortIndex = index;
			owner.refresh();
			if (owner.glCardView != null) {
				owner.glCardView.updateSelectedCards(owner.selectedCards);
	        }
		}
		else if (owner.elementSelector == view) {
			owner.elementIndex = index;
			owner.refresh();
			if (owner.glCardView != null) {
				owner.glCardView.updateSelectedCards(owner.selectedCards);
	        }
		}
	}	/// onSelected
	
	@Override
	public String getItemText(DropdownView view, int index) {
		if (owner.sortSelector == view) {
			/// ソート
			return CardStatus.sortName(index);
		}
		else if (owner.elementSelector == view) {
			/// 属性
			return CardStatus.elementName(index);
		}
		// Any other dropdown gets null text.
		return null;
	}	/// getItemText
}
