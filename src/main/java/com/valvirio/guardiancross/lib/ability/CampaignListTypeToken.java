/*
 * Gson type token capturing CampaignListResponseModel so a JSON response can be parsed into it;
 * keeps the GameConnection passed in.
 */
package com.valvirio.guardiancross.lib.ability;

import com.google.gson.reflect.TypeToken;
import com.valvirio.guardiancross.lib.Android.model.CampaignListResponseModel;

class CampaignListTypeToken extends TypeToken<CampaignListResponseModel> {
    final GameConnection owner;

    CampaignListTypeToken(GameConnection gameconnection) {
        super();
        owner = gameconnection;
    }
}
