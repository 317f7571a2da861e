/*
 * Request that adds symbol, battle_id and max to the shared base request fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class BattleRequestModel extends BaseRequestModel {

	public BattleRequestModel(String api) {
        super(api);
    }

	public int symbol;

	public int battle_id;

	public int max;

}
