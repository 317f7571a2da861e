/*
 * Handles confirm and dismiss for modals shown over the combine scene, routed by the view's tag:
 * tag 1 is the combine confirmation, and any other view is cast to AbilityModal. Confirm either
 * moves the scene to state 3 or drops the chosen ability. Dismiss either re-enables the OK button
 * or trims one ability past the third slot, then schedules a redraw.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.view.View;

import com.valvirio.guardiancross.lib.ability.Ability;
import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;

class AbilitySlotListener implements ModalViewDelegate {
	final CombineSceneView owner;
	
	AbilitySlotListener(CombineSceneView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onConfirmed(View v) {
		if (v != null) {
			
			// Tag 1 は合成確認モーダル
			
			Integer tag = (Integer)v.getTag();
			if (tag != null && tag.intValue() == 1) {
				owner.setState(3);
			} else {
				
				AbilityModal abilityModal = (AbilityModal)v;
				// Removes the ability from both abilityArray and the abilities id collection so
				// the two stay in step; Integer.valueOf makes the second removal by value, not by
				// index.
				Ability a = owner.combineCard.abilityArray.remove(abilityModal.selectedIndex);
				owner.combineCard.abilities.remove(Integer.valueOf(a.abilityId));
				
				owner.handler.postDelayed(new RemoveRefreshTask(this), 200);
				
			}
			
		}
	}
	
	@Override
	public void onDismissed(View v) {
		if (v != null) {
			
			Integer tag = (Integer)v.getTag();
			if (tag != null && tag.intValue() == 1) {
				
				owner.mainOkButton.setEnabled(true);
				
			} else {
				
				// Only the entry at index 3 is dropped, so a list of 5 becomes 4, not 3.
				if (owner.combineCard.abilityArray.size() > 3) {
					Ability a = owner.combineCard.abilityArray.remove(3);
					
					owner.combineCard.abilities.remove(Integer.valueOf(a.abilityId));
				}
				
				owner.handler.postDelayed(new AddRefreshTask(this), 200);
				
			}
			
		}
	}
	
	@Override
	public void onModalClosed(View v) {
		
	}

}
