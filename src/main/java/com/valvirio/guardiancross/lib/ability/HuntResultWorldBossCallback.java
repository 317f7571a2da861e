/*
 * Captures HuntResultWorldBossResponse as a runtime type through Gson's TypeToken, holding the
 * GameConnection passed to the constructor.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.HuntResultWorldBossResponse;

class HuntResultWorldBossCallback extends TypeToken<HuntResultWorldBossResponse> {
	final GameConnection owner;

	
	HuntResultWorldBossCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
