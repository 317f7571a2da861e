package com.nornetia.gameplus.api.util;

import com.nornetia.gameplus.api.callback.GLBooleanCB;
import com.nornetia.gameplus.api.impl.network.GLRequest;

import java.util.Map;

/**
 * Reports the request outcome as a boolean. The response map is ignored either way.
 */
class GLResultInvoker$1 extends GLRequest
{
  private final GLBooleanCB callback;

  GLResultInvoker$1(String paramString, GLBooleanCB paramGLBooleanCB)
  {
    super(paramString);
    callback = paramGLBooleanCB;
  }

  @Override
  protected void onSuccess(Map<?, ?> paramMap)
  {
    callback.onSuccess(true);
  }

  @Override
  protected void onFailure(Map<?, ?> paramMap)
  {
    // Failure also goes through onSuccess, with false.
    callback.onSuccess(false);
  }
}
