/*
 * Request naming a target and a monster by string, plus a list of ability ints, sent with the user
 * data.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

/** カード復活リクエスト */
public class RebirthRequestModel extends BaseRequestModel {

  public String target;
  public String monster;
  public List<Integer> ability;

  public RebirthRequestModel(final String userDataJSON) {
    super(userDataJSON);
  }
}
