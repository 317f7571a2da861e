/*
 * Gson type token capturing FetchFriendResponseModel so a JSON response can be parsed into it;
 * keeps the GameConnection passed in.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.FetchFriendResponseModel;

class FetchFriendTypeToken extends TypeToken<FetchFriendResponseModel> {
    final GameConnection owner;

    FetchFriendTypeToken(GameConnection gameConnection) {
        super();
        owner = gameConnection;
    }
}
