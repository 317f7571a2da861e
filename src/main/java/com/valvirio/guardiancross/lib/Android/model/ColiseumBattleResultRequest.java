/*
 * Request that adds enemy_id, an integer is_complete and a win flag to the base request fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class ColiseumBattleResultRequest extends BaseRequestModel {

    public ColiseumBattleResultRequest(String api) {
        super(api);
    }

    public String enemy_id;

    public int is_complete;

    public boolean win;

}
