/*
 * Box-opening request that carries one bns_id string on top of the user data.
 */
package com.valvirio.guardiancross.lib.Android.model;

/** ボックス開封リクエスト */
public class OpenBoxRequest extends BaseRequestModel {

  public String bns_id;

  public OpenBoxRequest(final String userDataJSON) {
    super(userDataJSON);
  }
}
