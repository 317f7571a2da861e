/*
 * Gson type token capturing GiftGetResponseModel for JSON deserialization; stores the
 * GameConnection passed to its constructor.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.GiftGetResponseModel;

class GiftGetTypeToken extends TypeToken<GiftGetResponseModel>
{

	final GameConnection owner;

	GiftGetTypeToken(GameConnection gameconnection)
	{
		super();
		owner = gameconnection;
	}
}
