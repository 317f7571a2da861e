/*
 * Shows a row of card slots for one deck and passes slot taps on to a CardStatusListener. The
 * constructor builds one CardSlotView per slot from the i_card_deck layout, shares two base
 * bitmaps between them and makes itself each slot's button delegate. setCardDeck loads a deck's
 * card list, picks the slot base image for decks 0 and 1, then fills the slots in order and
 * applies the shared statusHidden flag, which setIsStatusHidden also sets. The slots list is only
 * created when RootViewController reports a screen rect.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;

import java.util.ArrayList;
import java.util.List;

import jp.co.fentevan.payment.RootViewController;

public class CardDeckView2 extends FrameLayout implements ButtonDelegate {
	
	/**
	 * Set to -1 by the constructor, so the first setCardDeck call with a deck of 0 or more always
	 * loads that deck.
	 */
	private int currentDeck;
	private List<CardStatus> cards;
	private List<CardSlotView> slots;
	private CardStatusListener deckListener;
	/**
	 * When true, every slot's status display is hidden. setCardDeck reads it again after filling
	 * the slots.
	 */
	private boolean statusHidden;
	private Bitmap fieldBase;
	private Bitmap colosseumBase;
	
	
	// CONSTRUCTORS
	public static CardDeckView2 create(Context context, int slots) {
		return new CardDeckView2(context, slots);
	}
	
	public CardDeckView2(Context context, int deckSize) {
		super(context);
		
		if(RootViewController.getScreenRect() != null) {
			this.slots = new ArrayList<CardSlotView>();
			
			LayoutBuilder builder = new LayoutBuilder("i_card_deck.csv");
			this.fieldBase = builder.getContentsImage("card_field_base");
			this.colosseumBase = builder.getContentsImage("card_colosseum_base");
			for(int i=0; i<deckSize; i++) {
				// Slot View
				CardSlotView cardView = new CardSlotView(this, context, i, builder, this.fieldBase, this.colosseumBase);
				cardView.imageView.delegate = this;
				cardView.replaceView.delegate = this;
				this.addView(cardView);
				this.slots.add(cardView);
				
				// Set current deck to -1 so that the next setCardDeck call updates the deck
				this.currentDeck = -1;
			}
			// Released only after the loop, since every slot is built from this same builder.
			builder.release();
			
			// Reset the flag so that the status displays get hidden
			this.statusHidden = false;
			// setIsStatusHidden only acts on a change, so setting false first makes sure every
			// slot gets showStatus(false) here.
			this.setIsStatusHidden(true);
			
		}
	}
	
	// FRIEND INTERFACE
	public void setDeckViewDelegate(CardStatusListener listener) {
		this.deckListener = listener;
	}
	
	public boolean getStatusHidden() {
		return this.statusHidden;
	}
	
	// MUTATORS
	public void setCardDeck( int deck ) {
		// A negative deck means the current deck is used
		if(this.currentDeck != deck) {
			
			// This branch runs only when deck differs from the stored one. A negative deck then
			// reloads the stored deck: currentDeck 2 and deck -1 fetch deck 2 again. A deck of 0
			// or more becomes the new current one.
			if(deck < 0) {
				deck = this.currentDeck;
			} else {
				this.currentDeck = deck;
			}
			this.cards = CardStatus.getDeck(deck);
			
			// Deck 0 puts each slot's frameBitmap under the card and deck 1 its overlayBitmap.
			// Other decks keep whichever base was set last.
			if(this.currentDeck == 0) {
				CardSlotView slot;
				for(int i=0; i<this.slots.size(); i++) {
					slot = this.slots.get(i);
					if(slot!=null && slot.baseView!=null) {
						slot.baseView.setBitmap(slot.frameBitmap, false);
					}
				}
			} else if(1 == this.currentDeck) {
				CardSlotView slot;
				for(int i=0; i<this.slots.size(); i++) {
					slot = this.slots.get(i);
					if(slot!=null && slot.baseView!=null) {
						slot.baseView.setBitmap(slot.overlayBitmap, false);
					}
				}
			}
		}
		
		// Runs even when the deck is unchanged, so calling again with the same deck pushes the
		// cached list into the slots again.
		if( this.cards != null ) {
			
			// Slots past the card count are cleared. With 3 cards and 5 slots, slots 0 to 2 get
			// statuses and slots 3 and 4 get null.
			int minimum = Math.min(this.cards.size(), this.slots.size());
			
			int i;
			for( i = 0; i < minimum; ++i ) {
				CardStatus status = this.cards.get(i);
				CardSlotView slot = this.slots.get(i);
				if(slot!=null) {
					slot.setCardStatus(status);
				}
			}
			
			for( ; i < this.slots.size(); ++i ) {
				CardSlotView slot = this.slots.get(i);
				if(slot!=null) {
					slot.setCardStatus(null);
				}
			}
			
			// Update all Status Displays
			if(this.statusHidden) {
				for(int index=0; index<this.slots.size(); index++) {
					CardSlotView slot = this.slots.get(index);
					if(slot!=null) {
						slot.showStatus(false);
					}
				}
			} else {
				for(int index=0; index<this.slots.size(); index++) {
					CardSlotView slot = this.slots.get(index);
					if(slot!=null) {
						slot.showStatus(true);
					}
				}
			}
		}
	}
	
	/**
	 * Applies the flag to the slots only when it changes, so repeated calls with the same value do
	 * nothing.
	 */
	public void setIsStatusHidden(boolean isStatusHidden) {
		// Update all Status Displays
		if(this.statusHidden != isStatusHidden) {
			this.statusHidden = isStatusHidden;
			if(this.statusHidden) {
				for(int index=0; index<this.slots.size(); index++) {
					CardSlotView slot = this.slots.get(index);
					if(slot!=null) {
						slot.showStatus(false);
					}
				}
			} else {
				for(int index=0; index<this.slots.size(); index++) {
					CardSlotView slot = this.slots.get(index);
					if(slot!=null) {
						slot.showStatus(true);
					}
				}
			}
		}
	}
	
	// FRIEND INTERFACE - ButtonDelegate
	@Override
	public void onButtonClicked(View view) {
		// Scans the slots for the one that owns the tapped view and stops at the first match. An
		// image tap is reported only when the slot holds a status. A replace tap reports the slot
		// index even when the status is null.
		int size = this.slots.size();
		for(int i=0; i<size; i++) {
			// Get the card's status object
			CardSlotView slot = this.slots.get(i);
			if(slot != null) {
				CardStatus status = slot.status;
				if( slot.imageView == view && status != null ) {
					this.deckListener.onStatusChanged(status);
					break;
				}
				// Slot Replacement
				else if( slot.replaceView == view ) {
					// Restart the replace view's animation with zero duration
					Animation animation = slot.replaceView.getAnimation();
					// Cancelling and restarting with zero duration makes the replace view's
					// animation finish at once before the listener is told.
					animation.cancel();
					animation.setDuration(0);
					slot.replaceView.startAnimation(animation);
					
					this.deckListener.onSlotChanged(this, i, status);
					break;
				}
			}
		}
	}
	
}
