/*
 * Delegate for the notice web view. On close it removes that view from the owner, then queues a
 * coin refresh on the owner's connection and reconnects; app links are ignored.
 */
package com.valvirio.guardiancross.lib.mypage;

import android.view.View;

import com.valvirio.guardiancross.lib.campaign.TitleWebViewDelegate;

class MyPageViewCallback implements TitleWebViewDelegate {
    final MyPageView owner;

    MyPageViewCallback(MyPageView owner) {
        this.owner = owner;
    }

    @Override
    public void onAppLink(String path) {
        // noop
    }

    @Override
    public void onClose(View view) {
        this.owner.removeView(view);

        // 所持コインの更新
        this.owner.connection.requestCoin();
        this.owner.connection.reconnect();
    }
}
