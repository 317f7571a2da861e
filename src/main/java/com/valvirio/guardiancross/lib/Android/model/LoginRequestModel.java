/*
 * Login request that adds an Android push token to the base user data.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class LoginRequestModel extends BaseRequestModel{
  public String android_push_token;
  
  public LoginRequestModel(String userDataJSON) {
    super(userDataJSON);
  }
}
