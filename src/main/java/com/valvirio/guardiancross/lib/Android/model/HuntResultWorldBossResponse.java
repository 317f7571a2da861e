/*
 * Response giving all_damage, rank, the killer and killer_name strings, and a damage integer.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class HuntResultWorldBossResponse extends BaseResponseModel{

    public int all_damage;

    public int rank;

    public String killer;

    public String killer_name;

    public int damage;
}
