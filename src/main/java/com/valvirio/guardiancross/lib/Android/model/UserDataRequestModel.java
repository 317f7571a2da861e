/*
 * Request that adds a single item_id string to the user data JSON.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class UserDataRequestModel extends BaseRequestModel {

  public String item_id;

  public UserDataRequestModel(final String userDataJSON) {
    super(userDataJSON);
  }
}
