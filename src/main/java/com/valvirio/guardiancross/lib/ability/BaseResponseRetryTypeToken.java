/*
 * Gson type token for BaseResponseModel, letting Gson deserialize a JSON body into that model;
 * stores the GameConnection passed to its constructor.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.BaseResponseModel;

class BaseResponseRetryTypeToken extends TypeToken<BaseResponseModel> {
    final GameConnection owner;
    BaseResponseRetryTypeToken(GameConnection gameconnection) {
        super();
        owner = gameconnection;
    }
}
