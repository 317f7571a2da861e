/*
 * Gson TypeToken subclass capturing ColiseumStatusResponseModel as a runtime type, with a
 * reference to its owning GameConnection.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.ColiseumStatusResponseModel;

class ColiseumStatusCallback extends TypeToken<ColiseumStatusResponseModel> {
	final GameConnection owner;

	
	ColiseumStatusCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
