/*
 * Captures LoginBonus as a Gson TypeToken type and keeps the GameConnection given at construction.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.LoginBonus;

class LoginBonusCallback extends TypeToken<LoginBonus> {
	final GameConnection owner;

	
	LoginBonusCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
