package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.RedeemActivityResponseModel;

/**
 * Subclassing TypeToken keeps RedeemActivityResponseModel as the Gson target type; owner is the
 * connection it belongs to.
 */
class RedeemActivityCallback extends TypeToken<RedeemActivityResponseModel> {
	final GameConnection owner;

	
	RedeemActivityCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
