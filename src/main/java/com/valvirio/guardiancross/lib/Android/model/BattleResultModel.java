/*
 * Request that reports a win flag together with a friend_pid, on top of the base fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class BattleResultModel extends BaseRequestModel{

    public BattleResultModel(String api) {
        super(api);
    }

    public String friend_pid;

    public boolean win;

}
