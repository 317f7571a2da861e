/*
 * Gson type token capturing BaseResponseModel so a JSON response can be parsed into it; holds the
 * GameConnection given at construction.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.BaseResponseModel;

class BaseResponseAltTypeToken extends TypeToken<BaseResponseModel>
{
	final GameConnection owner;
	BaseResponseAltTypeToken(GameConnection gameconnection)
	{
		super();
		owner = gameconnection;
	}
}
