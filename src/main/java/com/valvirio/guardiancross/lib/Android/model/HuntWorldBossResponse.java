/*
 * Response fields for a world boss: a list of long seeds and the current HP.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.ArrayList;

public class HuntWorldBossResponse extends BaseResponseModel {
  public ArrayList<Long> seeds;
  public long hp_now;
}
