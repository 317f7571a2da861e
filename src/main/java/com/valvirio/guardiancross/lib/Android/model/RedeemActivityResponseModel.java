/*
 * Response to a code redemption, carrying only the outmsg string.
 */
package com.valvirio.guardiancross.lib.Android.model;

/** 報酬コード応答 */
public class RedeemActivityResponseModel extends BaseResponseModel {
  public String outmsg;
}
