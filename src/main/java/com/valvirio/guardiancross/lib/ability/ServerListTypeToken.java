/*
 * Gson type token capturing the generic List<ServerInfo>, which a plain class literal cannot
 * express, so a JSON array parses into it; keeps the given GameConnection.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.ServerListResponseModel.ServerInfo;

import java.util.List;

class ServerListTypeToken extends TypeToken<List<ServerInfo>>{
    final GameConnection owner;

    ServerListTypeToken(GameConnection gameConnection) {
        super();
        this.owner = gameConnection;
    }
}
