/*
 * Gson type token capturing MvmResponseModel so a JSON response can be parsed into it; stores the
 * given GameConnection.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.MvmResponseModel;

class MvmResponseTypeToken extends TypeToken<MvmResponseModel>
{

	final GameConnection owner;

	MvmResponseTypeToken(GameConnection gameconnection)
	{
		super();
		owner = gameconnection;
	}
}
