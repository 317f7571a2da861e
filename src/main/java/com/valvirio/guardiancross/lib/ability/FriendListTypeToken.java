/*
 * Gson type token for FriendlistResponseModel, letting Gson parse JSON into that model; holds the
 * GameConnection it was given.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.FriendlistResponseModel;

class FriendListTypeToken extends TypeToken<FriendlistResponseModel>
{

	final GameConnection owner;

	FriendListTypeToken(GameConnection gameconnection)
	{
		super();
		owner = gameconnection;
	}
}
