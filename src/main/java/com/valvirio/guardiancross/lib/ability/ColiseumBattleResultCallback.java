/*
 * Gson TypeToken subclass that captures ColiseumBattleResultResponse as a runtime type and holds
 * its owning GameConnection reference.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.ColiseumBattleResultResponse;

class ColiseumBattleResultCallback extends TypeToken<ColiseumBattleResultResponse> {
	final GameConnection owner;

	
	ColiseumBattleResultCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
