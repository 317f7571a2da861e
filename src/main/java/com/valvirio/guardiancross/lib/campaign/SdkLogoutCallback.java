/*
 * Posts SdkLogoutRunnable after a successful logout. Unlike the login callback, it does not look
 * at the running flag, so each successful logout repeats the login check.
 */
package com.valvirio.guardiancross.lib.campaign;

import com.quararex.ghome.sdk.common.IGHomeApi;

import java.util.Map;

/**
 * ユーザーのログアウトコールバック.
 */
class SdkLogoutCallback implements IGHomeApi.Callback
{
    final DataScreen owner;

    SdkLogoutCallback(DataScreen owner)
    {
        this.owner = owner;
    }


    @Override
    public void callback(int result, String msg, Map<String, String> extra)
    {
        // Nothing is posted without a handler.
        if (result == 0 && this.owner.handler != null) {
            this.owner.handler.post(new SdkLogoutRunnable(this));
        }
    }
}
