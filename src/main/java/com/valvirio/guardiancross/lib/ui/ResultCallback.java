package com.valvirio.guardiancross.lib.ui;

/**
 * Single-method callback that receives an operation's response as a string.
 */
public interface ResultCallback {
    /**
     * 実行結果を通過させる
     *
     * @param response 結果のレスポンス
     */
    public void onResult(String response);
}
