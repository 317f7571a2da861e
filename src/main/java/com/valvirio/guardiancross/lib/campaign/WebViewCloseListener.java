/*
 * TitleWebView delegate for the data screen. It ignores app links; on close it removes the overlay
 * and tells the screen that the web view has closed.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.view.View;

/**
 * データ画面でタイトルウェブビューが閉じられたときのイベントリスナー
 */
class WebViewCloseListener implements TitleWebViewDelegate
{
    final DataScreen owner;
    private final TitleWebView titleWebView;

    WebViewCloseListener(DataScreen owner, TitleWebView view)
    {
        this.owner = owner;
        this.titleWebView = view;
    }


    @Override public void onAppLink(String link) {
        // do nothing.
    }

    @Override
    public void onClose(View view) {
        // The delegate is cleared before the overlay is removed, so this overlay cannot call
        // onClose again.
        this.titleWebView.setTitlewebViewDelegate(null);
        this.owner.removeView(this.titleWebView); // 閉じる処理
        this.owner.onWebViewClosed();
    }
}
