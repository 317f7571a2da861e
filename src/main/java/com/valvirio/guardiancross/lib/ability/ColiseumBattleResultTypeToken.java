/*
 * Gson type token capturing ColiseumBattleResultResponse so a JSON response can be deserialized
 * into it; holds the GameConnection passed in.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.ColiseumBattleResultResponse;

class ColiseumBattleResultTypeToken extends TypeToken<ColiseumBattleResultResponse> {
    final GameConnection owner;

    ColiseumBattleResultTypeToken(GameConnection gameconnection) {
        super();
        owner = gameconnection;
    }
}
