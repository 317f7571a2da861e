/*
 * Captures HuntViewResponseModel as a Gson TypeToken type and keeps a reference to its owning
 * GameConnection.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.HuntViewResponseModel;

class HuntViewCallback extends TypeToken<HuntViewResponseModel> {
	final GameConnection owner;

	
	HuntViewCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
