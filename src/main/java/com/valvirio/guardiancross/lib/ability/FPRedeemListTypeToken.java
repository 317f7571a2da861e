/*
 * Gson type token capturing FPRedeemListResponse so JSON can be parsed into it; holds the
 * GameConnection given at construction.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.FPRedeemListResponse;

class FPRedeemListTypeToken extends TypeToken<FPRedeemListResponse> {
    final GameConnection owner;

    FPRedeemListTypeToken(GameConnection gameconnection) {
        super();
        owner = gameconnection;
    }
}
