/*
 * Login bonus response: a comment, an int today, and a config map from string keys to reward
 * entries, each with count, id, rtype, a special flag and a name.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.io.Serializable;
import java.util.Map;

public class LoginBonus extends BaseResponseModel{
  public String comment;
  public int today;
  public Map<String, LoginBonusConfig> config;
  
  public class LoginBonusConfig implements Serializable{
    public int count;
    public String id;
    public String rtype;
    public boolean special;
    public String name;
  }
}
