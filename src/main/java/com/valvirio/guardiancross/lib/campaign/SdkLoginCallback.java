/*
 * Receives the SDK login result and, on result 0 when no run is in progress, posts
 * SdkLoginRunnable to the owner's handler.
 */
package com.valvirio.guardiancross.lib.campaign;

import com.quararex.ghome.sdk.common.IGHomeApi;

import java.util.Map;

import jp.co.fentevan.payment.RootViewController;

/**
 * SDKのログインコールバック.
 */
class SdkLoginCallback implements IGHomeApi.Callback
{
    final DataScreen owner;

    SdkLoginCallback(DataScreen owner)
    {
        this.owner = owner;
    }

    /**
     * ログイン成功時、まだ実行中でなければUIThreadで処理する.
     * @param result 結果コード (0で成功)
     * @param msg    : エラー時のメッセージ
     * @param extra  : 追加データ
     */
    @Override
    public void callback(int result, String msg, Map<String, String> extra)
    {
        // A failed result, a running flag already set, or a missing handler all drop the callback.
        if (result == 0 && !RootViewController.isRunning && this.owner.handler != null) {
            this.owner.handler.post(new SdkLoginRunnable(this));
        }
    }
}
