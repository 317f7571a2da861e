/*
 * Gson type token capturing BattleResultResponse so JSON can be parsed into it; holds the
 * GameConnection passed at construction.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.BattleResultResponse;

class BattleResultTypeToken extends TypeToken<BattleResultResponse>
{

	final GameConnection owner;

	BattleResultTypeToken(GameConnection gameconnection)
	{
		super();
		owner = gameconnection;
	}
}
