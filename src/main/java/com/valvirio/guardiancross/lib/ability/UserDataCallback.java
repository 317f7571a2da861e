/*
 * Captures UserDataResponseModel as a Gson TypeToken type and keeps its owning GameConnection
 * reference.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.UserDataResponseModel;

class UserDataCallback extends TypeToken<UserDataResponseModel> {
	final GameConnection owner;

	
	UserDataCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
