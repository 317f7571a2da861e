/*
 * Friend search response: a list of entries, each giving pid, name, level, friend count and figure
 * number.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.io.Serializable;
import java.util.List;

public class SearchFriendResponseModel extends BaseResponseModel {
  public List<FriendInf> list;

  public class FriendInf implements Serializable {
    public String pid;
    public String name;
    public int level;
    public int friend_count;
    public int figure;
  }
}
