/*
 * Gson type token for FetchBonusResponse, used to deserialize JSON into that type; stores the
 * GameConnection passed in.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.FetchBonusResponse;

class FetchBonusTypeToken extends TypeToken<FetchBonusResponse>
{

	final GameConnection owner;

	FetchBonusTypeToken(GameConnection gameconnection)
	{
		super();
		owner = gameconnection;
	}
}
