/*
 * Forwards every user and ticket result, failures included, with its extras to SdkUserRunnable on
 * the owner's handler. That runnable decides what to do by the result code.
 */
package com.valvirio.guardiancross.lib.campaign;

import com.quararex.ghome.sdk.common.IGHomeApi;

import java.util.Map;

/**
 * SDKのuserid, ticketコールバック.
 */
class SdkUserCallback implements IGHomeApi.Callback
{
    final DataScreen owner;

    SdkUserCallback(DataScreen owner)
    {
        this.owner = owner;
    }


    /**
     * userid, ticket情報を受け取ったあとUIThreadで処理する.
     */
    @Override
    public void callback(int result, String msg, Map<String, String> extra)
    {
        // With no handler, the result is dropped.
        if (this.owner.handler != null) {
            this.owner.handler.post(new SdkUserRunnable(this, result, extra));
        }
    }
}
