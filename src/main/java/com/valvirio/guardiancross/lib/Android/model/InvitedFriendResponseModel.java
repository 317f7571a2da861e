/*
 * Response model holding four lists: messages and requests of InviteFriendInfo, and trades and
 * gifts of GiftReceiveInfo. Each entry type can flatten itself into a string-keyed HashMap through
 * makeMap, for code that works with maps instead of model objects. The appendix list goes into the
 * map as the same list reference, so its elements stay ItemInfo or GiftInfo objects. GiftInfo
 * extends ItemInfo with card stats.
 */
package com.valvirio.guardiancross.lib.Android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class InvitedFriendResponseModel extends BaseResponseModel {
  public List<InviteFriendInfo> messages;
  public List<InviteFriendInfo> requests;
  public List<GiftReceiveInfo> trades;
  public List<GiftReceiveInfo> gifts;

  public class InviteFriendInfo implements Serializable {
    public String oid;
    public int type;
    public String sender;
    public long from;
    public long to;
    public String title;
    public String content;
    public List<ItemInfo> appendix;
    public boolean isNew;
    public int figure;

    /**
     * Puts ten entries, with primitives boxed. A capacity of 16 holds them below the default 0.75
     * load factor threshold of 12, so the map never resizes.
     */
    public HashMap<String, Object> makeMap() {
      HashMap<String, Object> map = new HashMap<String, Object>(16);
      map.put("oid", oid);
      map.put("type", type);
      map.put("sender", sender);
      map.put("figure", figure);
      map.put("from", from);
      map.put("to", to);
      map.put("title", title);
      map.put("content", content);
      map.put("appendix", appendix);
      map.put("isNew", isNew);
      return map;
    }
  }

  public class GiftReceiveInfo implements Serializable {
    public String oid;
    public int type;
    public String sender;
    public int figure;
    public long from;
    public long to;
    public String title;
    public String content;
    public List<GiftInfo> appendix;
    public boolean isNew;
    public int flag;

    /**
     * Same keys as InviteFriendInfo.makeMap plus flag, eleven entries in all, still under the
     * resize threshold of 12 for capacity 16.
     */
    public HashMap<String, Object> makeMap() {
      HashMap<String, Object> map = new HashMap<String, Object>(16);
      map.put("oid", oid);
      map.put("type", type);
      map.put("sender", sender);
      map.put("figure", figure);
      map.put("from", from);
      map.put("to", to);
      map.put("title", title);
      map.put("content", content);
      map.put("appendix", appendix);
      map.put("isNew", isNew);
      map.put("flag", flag);
      return map;
    }
  }

  public class ItemInfo implements Serializable {
    public String name;
    public String id;
    public String rtype;
    public int count;
  }

  public class GiftInfo extends ItemInfo {
    public int type;
    public int lvl;
    public int exp;
    public int hp;
    public int mp;
    public int atk;
    public int def;
    public int agi;

    /**
     * Java forbids a field named int, so Gson maps the JSON key "int" onto this field.
     */
    @SerializedName("int")
    public int intelligence;
    public int oldColiseum;
    public int nowColiseum;
    public String oid;
    public List<Integer> abilities;
    public int place;
    public boolean rebirth;

    /**
     * Keys mostly follow field names, but intelligence is stored under "int" and place under
     * "order"; name, rtype and count from ItemInfo are not put into the map.
     */
    public HashMap<String, Object> makeMap() {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("id", id);
      map.put("lvl", lvl);
      map.put("exp", exp);
      map.put("type", type);
      map.put("hp", hp);
      map.put("mp", mp);
      map.put("atk", atk);
      map.put("def", def);
      map.put("agi", agi);
      map.put("int", intelligence);
      map.put("oldColiseum", oldColiseum);
      map.put("nowColiseum", nowColiseum);
      map.put("oid", oid);
      map.put("abilities", abilities);
      map.put("order", place);
      map.put("rebirth", rebirth);
      return map;
    }
  }
}
