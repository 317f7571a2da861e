/*
 * Full user snapshot response: owned cards as CardStatus objects, the weak and variables maps, a
 * book id list, a list of stone maps, and the player profile, which Gson reads from the JSON key
 * user. UserInf holds the profile values, such as level, energy and its timer, currencies, tickets
 * and their timer, login days, the friend points, and the field and coliseum deck id lists.
 */
package com.valvirio.guardiancross.lib.Android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class UserModel extends BaseResponseModel {
  public String code;
  public List<CardStatus> card;
  public Map<String, Integer> weak;
  public List<String> book;
  public Map<String, String> variables;
  public List<Map<String, String>> stone;

  @SerializedName("user")
  public UserInf userInfo;

  public class UserInf implements Serializable {
    public String name;
    public int level;
    public int maxEnergy;
    public int extraEnergy;
    public long energyTime;
    public int exp;
    public int gp;
    public int coin;
    public int battlePotion;
    public int normalTicket;
    public int freeTicket;
    public long ticketTime;
    public int specialTicket;
    public int specialDiscountTicket;

    public int coliseumTicket;
    public int loginDays;
    public int figure;
    public boolean todayRewardTaken;
    public String token;
    public List<String> fieldDeck;
    public List<String> coliseumDeck;
    public int friendPoint;
    public int remainFB;
  }

}
