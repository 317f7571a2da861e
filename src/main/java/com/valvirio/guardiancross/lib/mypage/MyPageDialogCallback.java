/*
 * When the book dialog closes, restarts the owner's info panel scrolling and clears dialogOpen so
 * the book button can open it again.
 */
package com.valvirio.guardiancross.lib.mypage;

import jp.co.bellatix.book.CloseListener;

class MyPageDialogCallback implements CloseListener {
    final MyPageView owner;

    MyPageDialogCallback(MyPageView owner) {
        this.owner = owner;
    }

    @Override
    public void onClose() {
        this.owner.infoLabel.restartScroll();
        this.owner.dialogOpen = false;
    }
}
