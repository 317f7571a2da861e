/*
 * Gson type token for UserPotionResponseModel, letting Gson parse JSON into that model; stores the
 * GameConnection passed in.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.UserPotionResponseModel;

class UserPotionTypeToken extends TypeToken<UserPotionResponseModel> {
    final GameConnection owner;

    UserPotionTypeToken(GameConnection gameconnection) {
        super();
        owner = gameconnection;
    }
}
