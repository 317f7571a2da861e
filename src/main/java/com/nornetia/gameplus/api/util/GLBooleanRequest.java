/*
 * Turns a GLRequest result into a GLBooleanCB call. Both outcomes go through onSuccess, with true
 * on success and false on failure, and the response map is ignored.
 */
package com.nornetia.gameplus.api.util;

import com.nornetia.gameplus.api.callback.GLBooleanCB;
import com.nornetia.gameplus.api.impl.network.GLRequest;

import java.util.Map;

class GLBooleanRequest extends GLRequest
{
  private final GLBooleanCB callback;

  GLBooleanRequest(String url, GLBooleanCB callback)
  {
    super(url);
    this.callback = callback;
  }

  @Override
  protected void onSuccess(Map<?, ?> response)
  {
    callback.onSuccess(true);
  }

  @Override
  protected void onFailure(Map<?, ?> response)
  {
    callback.onSuccess(false);
  }
}
