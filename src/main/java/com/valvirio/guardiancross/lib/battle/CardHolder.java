/*
 * Pairs a CardStatus with the BattleGLSurfaceView that owns it; the owner is fixed when the holder
 * is constructed.
 */
package com.valvirio.guardiancross.lib.battle;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

public class CardHolder {
	final BattleGLSurfaceView owner;
	public CardStatus status;
	
	public CardHolder(final BattleGLSurfaceView owner) {
		super();
		this.owner = owner;
	}

}
