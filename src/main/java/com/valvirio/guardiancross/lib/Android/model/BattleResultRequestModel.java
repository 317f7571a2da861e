/*
 * Request that reports a win flag with its battle_id and weak_index, on top of the base fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class BattleResultRequestModel extends BaseRequestModel {

	public BattleResultRequestModel(String api) {
        super(api);
    }

    public boolean win;

	public int weak_index;

	public int battle_id;

}
