/*
 * Turns a Handler message into exactly one of two callbacks, run on the Looper thread the Handler
 * is bound to; subclasses supply both.
 */
package com.valvirio.guardiancross.lib.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Http通信のためのレスポンスハンドラ
 */
public abstract class HttpResponseHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        // getBoolean yields false when the key is missing, so a message without the flag counts as
        // a failure.
        boolean result = msg.getData().getBoolean("http_post_success");
        // onFailure receives null when no response value is present, and the response's string
        // form otherwise.
        if (msg.getData().get("http_response") != null) {
            String response = msg.getData().get("http_response").toString();

            if (result) {
                onSuccess(response);
            } else {
                onFailure(response);
            }

        } else {
            onFailure(null);
        }
    }

    /**
     * Http通信成功時の処理
     *
     * @param response 結果のレスポンス
     */
    public abstract void onSuccess(String response);

    /**
     * Http通信失敗時の処理
     *
     * @param response 結果のレスポンス
     */
    public abstract void onFailure(String response);
}
