/*
 * Captures HuntWorldBossHpResponseModel as a runtime type through Gson's TypeToken, holding the
 * GameConnection passed in at construction.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.HuntWorldBossHpResponseModel;

class HuntWorldBossHpCallback extends TypeToken<HuntWorldBossHpResponseModel> {
	final GameConnection owner;

	
	HuntWorldBossHpCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
