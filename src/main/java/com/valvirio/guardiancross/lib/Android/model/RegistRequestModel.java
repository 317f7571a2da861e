/*
 * Registration request that adds a player name and an invite code to the user data.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class RegistRequestModel extends BaseRequestModel {
  public String invite_code;
  public String name;
  
  public RegistRequestModel(String userDataJSON) {
    super(userDataJSON);
  }
}
