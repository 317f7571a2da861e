/*
 * Gson type token capturing ColiseumStatusResponseModel for JSON deserialization; keeps a
 * reference to the GameConnection it was built with.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.ColiseumStatusResponseModel;

class ColiseumStatusTypeToken extends TypeToken<ColiseumStatusResponseModel> {
    final GameConnection owner;

    ColiseumStatusTypeToken(GameConnection gameconnection) {
        super();
        owner = gameconnection;
    }
}
