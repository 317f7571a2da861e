/*
 * Response giving level, exp, gp, energy_time and two ticket counts on top of the base response
 * fields.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class BattleResultResponse extends BaseResponseModel {

    public int level;

    public int exp;

    public int gp;

    public long energy_time;

    public int normal_ticket;

    public int coliseum_ticket;

}
