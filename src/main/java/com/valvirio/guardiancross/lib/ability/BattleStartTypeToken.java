/*
 * Gson type token for BattleStartResponse, used to deserialize JSON into that type; stores the
 * GameConnection it was given.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.BattleStartResponse;

class BattleStartTypeToken extends TypeToken<BattleStartResponse>
{

	final GameConnection owner;

	BattleStartTypeToken(GameConnection gameconnection)
	{
		super();
		owner = gameconnection;
	}
}
