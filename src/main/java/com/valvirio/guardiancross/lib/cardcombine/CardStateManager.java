/*
 * A process-wide singleton that holds the selection state shared by the card screens. Each screen
 * keeps its own DeckState under a name through selectState. The current-index and current-card
 * accessors act on the state selected last, so selectState must run before them because
 * currentState starts null. The selected card, the dragged card and the two card lists are shared
 * across all states, and the lists are copied both when set and when read.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class CardStateManager {

	// STATE
	private ArrayList<CardStatus> primaryCards;
	private ArrayList<CardStatus> secondaryCards;
	private HashMap<String, DeckState> states;
	private DeckState currentState;
	private CardStatus selectedCard;
	private CardStatus draggedCard;
	private boolean pendingRefresh;
	
	
	// CONSTRUCTORS
	private CardStateManager() {
		// Initialize Primary State
		this.currentState = null;
		
		// Initialize other stuff
		this.primaryCards = new ArrayList<CardStatus>();
		this.secondaryCards = new ArrayList<CardStatus>();
		this.states = new HashMap<String, DeckState>();
		this.pendingRefresh = false;
	}
	
	private static CardStateManager instance = null;
	public static synchronized CardStateManager getInstance() {
		if( instance == null ) {
			instance = new CardStateManager();
		}
		
		return instance;
	}
	
	
	// MUTATORS
	public void selectState(String identifier) {
		// Creates and resets a state the first time a name is used. Later calls reuse it, so its
		// card and index survive switching between screens.
		DeckState state = this.states.get(identifier);
		if( state == null ) {
			state = new DeckState(this);
			state.reset();
			this.states.put(identifier, state);
		}
		
		this.currentState = this.states.get(identifier);
	}
	
	/**
	 * Leaves the dragged card and both card lists untouched.
	 */
	public void resetAll() {
		for(String key : this.states.keySet()) {
			DeckState state = this.states.get(key);
			state.reset();
		}
		this.selectedCard = null;
	}
	
	// INTERFACE
	public int getCurrentIndex() {
		return this.currentState.getIndex();
	}
	public void setCurrentIndex(int index) {
		this.currentState.setIndex(index);
	}
	public CardStatus getCurrentCard() {
		return this.currentState.getCard();
	}
	public void setCurrentCard(CardStatus card) {
		this.currentState.setCard(card);
	}
	
	public void setSelectedCard(CardStatus card) {
		this.selectedCard = card;
	}
	
	public void setDraggedCard(CardStatus card) {
		this.draggedCard = card;
	}
	
	public CardStatus getSelectedCard() {
		return this.selectedCard;
	}
	
	public CardStatus getDraggedCard() {
		return this.draggedCard;
	}
	
	public void setPrimaryCards(ArrayList<CardStatus> primaryCards) {
		// Copies the elements in, so later changes to the caller's list do not affect this one. A
		// null list throws NullPointerException.
		this.primaryCards.clear();
		for(CardStatus card : primaryCards) {
			this.primaryCards.add(card);
		}
	}
	
	public void setSecondaryCards(ArrayList<CardStatus> secondaryCards) {
		this.secondaryCards.clear();
		for(CardStatus card : secondaryCards) {
			this.secondaryCards.add(card);
		}
	}
	
	public ArrayList<CardStatus> getPrimaryCards() {
		// Returns a fresh copy each time, so callers cannot change the stored list.
		ArrayList<CardStatus> list = new ArrayList<CardStatus>();
		for(CardStatus card : this.primaryCards) {
			list.add(card);
		}
		return list;
	}
	public ArrayList<CardStatus> getSecondaryCards() {
		ArrayList<CardStatus> list = new ArrayList<CardStatus>();
		for(CardStatus card : this.secondaryCards) {
			list.add(card);
		}
		return list;
	}
	
	public boolean isPendingRefresh() {
		return this.pendingRefresh;
	}
}
