/*
 * Gson type token capturing BaseResponseModel for JSON deserialization; keeps a reference to the
 * GameConnection it was built with.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.BaseResponseModel;

class BaseResponseTypeToken extends TypeToken<BaseResponseModel>
{
	final GameConnection owner;

	BaseResponseTypeToken(GameConnection gameconnection)
	{
		super();
		owner = gameconnection;
	}
}
