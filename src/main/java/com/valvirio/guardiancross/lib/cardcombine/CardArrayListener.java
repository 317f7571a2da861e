/*
 * A listener type whose one no-argument method, onUpdate, signals an update.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import java.util.EventListener;

public interface CardArrayListener extends EventListener {
	public void onUpdate();
}
