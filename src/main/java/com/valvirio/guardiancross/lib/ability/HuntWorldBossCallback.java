/*
 * Gson TypeToken subclass that captures HuntWorldBossResponse as a runtime type and holds its
 * owning GameConnection.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.HuntWorldBossResponse;

class HuntWorldBossCallback extends TypeToken<HuntWorldBossResponse> {
	final GameConnection owner;

	
	HuntWorldBossCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
