/*
 * Response model for invite status: a list of items, each pairing an int id with a card number,
 * plus an int current value and a message.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.io.Serializable;
import java.util.List;

/** 招待キャンペーンの招待状況応答 */
public class InviteActivityResponseModel extends BaseResponseModel {
  public List<InviteItem> list;
  public int current;
  public String message;

  public class InviteItem implements Serializable {
    public int id;
    public int card;
  }
}
