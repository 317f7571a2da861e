/*
 * TitleWebView delegate that ignores app links. On close it removes the overlay, refreshes the
 * screen, and then runs the login check again.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.view.View;

/**
 * タイトルウェブビューが閉じられたときに画面を更新するイベントリスナー
 */
class WebViewCloseRefreshListener implements TitleWebViewDelegate
{
    final DataScreen owner;
    private final TitleWebView titleWebView;

    WebViewCloseRefreshListener(DataScreen owner, TitleWebView view)
    {
        this.owner = owner;
        this.titleWebView = view;
    }

    @Override
    public void onAppLink(String link) {
        // do nothing.
    }

    @Override
    public void onClose(View view) {
        // The delegate is cleared first, so this overlay cannot call onClose again.
        this.titleWebView.setTitlewebViewDelegate(null);
        this.owner.removeView(this.titleWebView); // 閉じる処理
        // The screen is refreshed before the login check runs.
        this.owner.refresh();
        this.owner.checkLogin();
    }

}
