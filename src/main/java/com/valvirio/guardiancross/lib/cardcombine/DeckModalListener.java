/*
 * Callbacks from DeckModalView for closing the modal and choosing colosseum conditions.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import android.view.View;

import java.util.HashMap;

public interface DeckModalListener {
	public void onModalClosed(View view);
	public void onConditionsChosen(HashMap<String, Object> conditions);
}
