/*
 * Gson type token capturing SearchFriendResponseModel so a JSON response can be parsed into it;
 * holds the GameConnection passed in.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.SearchFriendResponseModel;

class SearchFriendTypeToken extends TypeToken<SearchFriendResponseModel> {
    final GameConnection owner;

    SearchFriendTypeToken(GameConnection gameConnection) {
        super();
        owner = gameConnection;
    }
}
