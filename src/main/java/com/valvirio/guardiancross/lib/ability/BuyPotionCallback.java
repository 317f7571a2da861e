/*
 * Captures BuyPotionResponseModel as a Gson TypeToken type and keeps the GameConnection given at
 * construction.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.BuyPotionResponseModel;

class BuyPotionCallback extends TypeToken<BuyPotionResponseModel> {
	final GameConnection owner;

	
	BuyPotionCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
