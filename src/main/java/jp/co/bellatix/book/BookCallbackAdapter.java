package jp.co.bellatix.book;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;

import java.util.List;

import jp.co.fentevan.payment.RootViewController;

/**
 * View changes are posted to BookView2's handler to run on its thread. After release nulls the
 * handler, these callbacks are dropped.
 */
class BookCallbackAdapter implements BookCallback {
    final BookView2 bookView;
    
    
    BookCallbackAdapter(BookView2 bookView) { this.bookView = bookView; }
    @Override
    public void onHideRequested() {
        // 通知の代わりに表示非表示を設定
         if (bookView.handler != null) { 
             bookView.handler.post(new ViewHider(this));
         }
    }
    @Override
    public void onGiftsReceived(List<Integer> L) {
        if (bookView.handler != null) { 
            bookView.handler.post(new BookListUpdater(this, L));
        }
    }
    @Override
    public void onClose(int code) {
        // The book's GL scene is ready (the code is ignored): like the other GL screens, it has the
        // controller fade out the cover that changeViewAsync left over the screen.
        RootViewController.getInstance().postToHandler();
    }
    @Override
    public void onCardStatus(CardStatus s) {
        // カード詳細
        if (bookView.handler != null) { 
            bookView.handler.post(new CardPopupShower(this, s));
        }
    }

    @Override
    public void onPageUpdated(int current, int total, int hunts) {
        if (bookView.handler != null) { 
            bookView.handler.post(new PageNumberUpdater(this, current, total, hunts));
        }
    }
}
