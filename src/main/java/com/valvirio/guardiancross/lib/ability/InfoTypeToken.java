/*
 * Gson type token capturing InfoResponse so JSON can be parsed into it; keeps the GameConnection
 * given at construction.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.InfoResponse;

class InfoTypeToken extends TypeToken<InfoResponse> {
    final GameConnection owner;

    InfoTypeToken(GameConnection gameconnection) {
        super();
        owner = gameconnection;
    }
}
