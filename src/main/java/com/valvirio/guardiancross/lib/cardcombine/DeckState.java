/*
 * A per-screen record, created by CardStateManager, of the current card and index that the
 * manager's current-state accessors read and write.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import jp.co.bellatix.gl.Recyclable;

class DeckState implements Recyclable {
	
	// INTERNAL
	final CardStateManager owner;
	
	// MEMBERS
	private int[] slots;
	private boolean[] flags;
	private int count;
	private boolean ready;
	
	private CardStatus card;
	private int index;
	
	// CONSTRUCTORS
	public DeckState(CardStateManager renderer) {
		this.owner = renderer;
		this.slots = new int[2];
		this.flags = new boolean[2];
		this.count = 0;
		this.ready = false;
		
		this.card = null;
		this.index = 0;
	}
	
	// LIFECYCLE
	@Override
	public void release() { /* Class must be Recyclable */ }
	/**
	 * Restores the values set at construction: index 0, no card, and cleared slot and flag arrays.
	 * CardStateManager calls it on first selection and from resetAll.
	 */
	public void reset() {
		this.slots[0] = 0;
		this.slots[1] = 0;
		this.flags[0] = false;
		this.flags[1] = false;
		this.count = 0;
		this.ready = false;
		
		this.card = null;
		this.index = 0;
	}
	
	public CardStatus getCard() { return this.card; }
	public void setCard(CardStatus card) { this.card = card; }
	public int getIndex() { return this.index; }
	public void setIndex(int index) { this.index = index; }

	
}
