/*
 * Runnable posted by the callback adapter that shows the card detail popup for its status, with a
 * log call of the same tag before and after.
 */
package jp.co.bellatix.book;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import jp.co.bellatix.log.GlUtils;

class CardPopupShower implements Runnable {
    final BookCallbackAdapter adapter;
    CardPopupShower(BookCallbackAdapter adapter, CardStatus s) { this.adapter = adapter; this.status = s; }
    private final CardStatus status;
    @Override
    public void run() {
        GlUtils.logWtf("GLBookView_onPopup");
        adapter.bookView.showCardPopup(status);
        GlUtils.logWtf("GLBookView_onPopup");
    }
}
