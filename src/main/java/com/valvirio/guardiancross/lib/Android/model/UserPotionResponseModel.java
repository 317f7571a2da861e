/*
 * Response model carrying only a long energy_time value.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class UserPotionResponseModel extends BaseResponseModel {
  public long energy_time;
}
