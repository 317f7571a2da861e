/*
 * Sell request that lists the monster identifier strings to sell, sent with the user data.
 */
package com.valvirio.guardiancross.lib.Android.model;

import java.util.List;

public class SellCardsRequest extends BaseRequestModel {

  public List<String> monsters;

  public SellCardsRequest(final String userDataJSON) {
    super(userDataJSON);
  }

}
