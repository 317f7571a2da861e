/*
 * Subclasses Gson's TypeToken to capture BaseResponseModel as a runtime type, keeping the
 * GameConnection that created it.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.BaseResponseModel;

class BaseResponseCallback extends TypeToken<BaseResponseModel> {
	final GameConnection owner;

	
	BaseResponseCallback(GameConnection parent) {
		this.owner = parent;
	}
	
}
