package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.PurchaseListResponseModel;

/**
 * Subclassing TypeToken keeps PurchaseListResponseModel as the Gson target type; owner is the
 * connection it belongs to.
 */
class PurchaseListCallback extends TypeToken<PurchaseListResponseModel> {
	final GameConnection owner;

	
	PurchaseListCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
