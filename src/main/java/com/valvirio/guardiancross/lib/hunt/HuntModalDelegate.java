package com.valvirio.guardiancross.lib.hunt;

import android.view.View;

/**
 * Receives the chosen action. v is always the HuntModalView that raised it.
 */
public interface HuntModalDelegate {
	/**
	 * normalHunt
	 * @param v current view instance
	 */
	public void onNormalHunt(View v);
	/**
	 * specialHunt
	 * @param v current view instance
	 */
	public void onSpecialHunt(View v);
	/**
	 * rareHunt
	 * 
	 * @param v current view instance
	 */
	public void onRareHunt(View v);
	
	/**
	 * Called for the boss access button in huntMode 4.
	 */
	public void onBossHunt(View v);
}
