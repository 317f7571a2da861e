/*
 * Callback that receives a request string together with its result string.
 */
package com.valvirio.guardiancross.lib.ability;

public interface ResultCallback {
  void onResult(String req, String result);
}
