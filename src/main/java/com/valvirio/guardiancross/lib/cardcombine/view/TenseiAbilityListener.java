/*
 * Handles the ability modal that TenseiView.startCombine opens when the base card has more than
 * three abilities. A view tagged 1 is ignored on close and sets view state 3 on confirm. Any other
 * view drops one ability and calls startCombine again.
 */
package com.valvirio.guardiancross.lib.cardcombine.view;

import android.view.View;

import com.valvirio.guardiancross.lib.ability.Ability;
import com.valvirio.guardiancross.lib.cardcombine.AbilityModal;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;

class TenseiAbilityListener implements ModalViewDelegate{

	final TenseiView owner;
	TenseiAbilityListener(TenseiView owner) {
		this.owner = owner;
	}

	@Override
	public void onModalClosed(View view) {
		if (view != null) {
			Object tag = view.getTag();
			if (tag != null && (Integer) tag == 1) {
				// Do nothing.
			} else {
				// Closing without a choice drops the entry at index 3, which is the one the modal
				// showed. Its id also leaves abilities, so the ids sent with requestRebirth match
				// the array.
				if (owner.baseCard.abilityArray.size() > 3) {
					Ability buffer = owner.baseCard.abilityArray.remove(3);
					owner.baseCard.abilities.remove(Integer.valueOf(buffer.abilityId));
				}
				owner.startCombine();
			}
		}
	}
	@Override
	public void onConfirmed(View view) {
		if (view != null) {
			Object tag = view.getTag();
			if (tag != null && (Integer) tag == 1) {
				owner.setViewState(3);
			} else {
				// selectedIndex picks the entry to discard. Integer.valueOf makes remove(Object)
				// drop the id value rather than the element at that position.
				Ability buffer = owner.baseCard.abilityArray.remove(((AbilityModal) view).selectedIndex);
				owner.baseCard.abilities.remove(Integer.valueOf(buffer.abilityId));
				owner.startCombine();
			}
		}
	}
	@Override
	public void onDismissed(View view) {
	}
}
