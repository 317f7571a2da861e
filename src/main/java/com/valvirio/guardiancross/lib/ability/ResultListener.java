/*
 * Receives the GameConnection when a request ends, through either the success or the failure
 * method.
 */
package com.valvirio.guardiancross.lib.ability;

public interface ResultListener {
	public void onSuccess(GameConnection conn);
	public void onFailure(GameConnection conn);
}
