/*
 * Response model with a single name string field.
 */
package com.valvirio.guardiancross.lib.Android.model;

public class RnmResponseMode extends BaseResponseModel {
  public String name;
}
