/*
 * Called when card selection ends; reloads the primary cards and moves the scene to state 2 if any
 * are selected, otherwise to state 0.
 */
package com.valvirio.guardiancross.lib.cardcombine;

class CombineCardLoader implements CombineSelectDelegate {
	final CombineSceneView owner;
	
	CombineCardLoader(CombineSceneView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSelectionDone() {
			
		owner.selectedCards = CardStateManager.getInstance().getPrimaryCards();
		
		if (owner.selectedCards != null && owner.selectedCards.size() > 0) {
			owner.setState(2);
		} else {
			owner.setState(0);
		}
		
	}
	
}
