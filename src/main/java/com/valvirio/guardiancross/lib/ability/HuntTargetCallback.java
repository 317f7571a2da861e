/*
 * Gson TypeToken subclass capturing HuntTargetResponse as a runtime type, tied to the
 * GameConnection that built it.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.HuntTargetResponse;

class HuntTargetCallback extends TypeToken<HuntTargetResponse> {
	final GameConnection owner;

	
	HuntTargetCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
