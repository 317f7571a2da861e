/*
 * Callback that a CombineCostView fires when material selection is confirmed.
 */
package com.valvirio.guardiancross.lib.cardcombine;

public interface CombineSelectDelegate {
	public abstract void onSelectionDone();
}
