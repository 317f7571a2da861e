/*
 * Gson type token for InvitedFriendResponseModel, used to deserialize JSON into that type; holds
 * the GameConnection passed in.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.InvitedFriendResponseModel;

class InvitedFriendTypeToken extends TypeToken<InvitedFriendResponseModel>
{

	final GameConnection owner;

	InvitedFriendTypeToken(GameConnection gameconnection)
	{
		super();
		owner = gameconnection;
	}
}
