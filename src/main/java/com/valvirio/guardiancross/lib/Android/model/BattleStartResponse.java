/*
 * Response giving a battle's name, bgm, image, weak index and boss flag, along with the enemy
 * cards and a list of integer seeds.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

public class BattleStartResponse extends BaseResponseModel {

    public String name;

    public String bgm;

    public int weak;

    public boolean boss;

    public int img;

    public String energy_time;

    public List<CardStatus> enemy_cards;

    public List<Integer> seeds;
}
