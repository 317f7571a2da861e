/*
 * Gson type token capturing RnmResponseMode for JSON deserialization; keeps a reference to the
 * GameConnection it was built with.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.RnmResponseMode;

class RnmResponseTypeToken extends TypeToken<RnmResponseMode>
{

	final GameConnection owner;

	RnmResponseTypeToken(GameConnection gameconnection)
	{
		super();
		owner = gameconnection;
	}
}
