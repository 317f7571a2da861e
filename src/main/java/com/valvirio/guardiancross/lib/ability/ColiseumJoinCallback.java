/*
 * Captures ColiseumJoinResponseModel as a runtime type through Gson's TypeToken, holding the
 * GameConnection passed to the constructor.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.ColiseumJoinResponseModel;

class ColiseumJoinCallback extends TypeToken<ColiseumJoinResponseModel> {
	final GameConnection owner;

	
	ColiseumJoinCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
