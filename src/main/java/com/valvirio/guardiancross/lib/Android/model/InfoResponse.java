/*
 * Response model with a token string and a notice URL, which Gson reads from the JSON key i_url.
 */
package com.valvirio.guardiancross.lib.Android.model;

import com.google.gson.annotations.SerializedName;

public class InfoResponse extends BaseResponseModel {
  public String token;
  
  /** お知らせURL */
  @SerializedName("i_url")
  public String bulletinUrl;
}
