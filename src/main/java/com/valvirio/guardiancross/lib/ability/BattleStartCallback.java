/*
 * Gson TypeToken subclass capturing BattleStartResponse as a runtime type, tied to the
 * GameConnection that built it.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.BattleStartResponse;

class BattleStartCallback extends TypeToken<BattleStartResponse> {
	final GameConnection owner;

	
	BattleStartCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
