/*
 * Gson type token for ColiseumJoinResponseModel, letting Gson parse a JSON body into that model;
 * stores the given GameConnection.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.ColiseumJoinResponseModel;

class ColiseumJoinTypeToken extends TypeToken<ColiseumJoinResponseModel> {
    final GameConnection owner;

    ColiseumJoinTypeToken(GameConnection gameconnection) {
        super();
        owner = gameconnection;
    }
}
