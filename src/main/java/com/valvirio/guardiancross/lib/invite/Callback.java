/*
 * Contract a host implements to answer item requests, modal button clicks and closing.
 */
package com.valvirio.guardiancross.lib.invite;

import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;

public interface Callback {
	
	public boolean tryRequest(int kind, String key, int amount);
	
	public void onButtonClick(ModalViewDelegate sender);
	
	public void onClose();
}
