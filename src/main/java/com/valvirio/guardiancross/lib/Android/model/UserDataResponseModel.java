/*
 * Response model whose only field is an int count.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class UserDataResponseModel extends BaseResponseModel {

  public int count;

}
