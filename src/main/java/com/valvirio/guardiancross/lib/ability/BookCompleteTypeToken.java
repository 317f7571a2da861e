/*
 * Gson type token capturing BookCompleteResponseModel so a JSON response can be parsed into it;
 * keeps the GameConnection passed in.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.BookCompleteResponseModel;

class BookCompleteTypeToken extends TypeToken<BookCompleteResponseModel> {
    final GameConnection owner;

    BookCompleteTypeToken(GameConnection gameConnection) {
        super();
        owner = gameConnection;
    }
}
