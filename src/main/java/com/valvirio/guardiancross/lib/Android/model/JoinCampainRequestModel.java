/*
 * Request model carrying a campaign id and a code, built on the user data JSON string.
 */
package com.valvirio.guardiancross.lib.Android.model;

/** キャンペーンの参加リクエスト */
public class JoinCampainRequestModel extends BaseRequestModel {

  public int id;
  public String code;

  public JoinCampainRequestModel(final String userDataJSON) {
    super(userDataJSON);
  }
}
