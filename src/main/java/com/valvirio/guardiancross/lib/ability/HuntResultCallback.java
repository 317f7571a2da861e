/*
 * Gson TypeToken subclass that captures HuntResultRespone as a runtime type and keeps its
 * GameConnection.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.HuntResultRespone;

class HuntResultCallback extends TypeToken<HuntResultRespone> {
	final GameConnection owner;

	
	HuntResultCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
