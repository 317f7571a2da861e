/*
 * Gson TypeToken subclass capturing InviteActivityResponseModel as a runtime type, with a
 * reference to its owning GameConnection.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.InviteActivityResponseModel;

class InviteActivityCallback extends TypeToken<InviteActivityResponseModel> {
	final GameConnection owner;

	
	InviteActivityCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
