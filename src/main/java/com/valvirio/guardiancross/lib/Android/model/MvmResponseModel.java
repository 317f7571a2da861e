/*
 * Response model whose only field is a list of strings named moments.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

public class MvmResponseModel extends BaseResponseModel {
  public List<String> moments;
}
