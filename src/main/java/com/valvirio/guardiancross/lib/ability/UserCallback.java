/*
 * Gson TypeToken subclass capturing UserModel as a runtime type, tied to its GameConnection.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.UserModel;

class UserCallback extends TypeToken<UserModel> {
	final GameConnection owner;

	
	UserCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
