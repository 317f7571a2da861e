/*
 * Receives results from the book view's GameConnection. For request code 55 a successful result is
 * turned into the gift list, stored on the view and shown in the completion panel; an unsuccessful
 * one is only logged, and onFailure does nothing for any code.
 */
package jp.co.bellatix.book;

import com.valvirio.guardiancross.lib.Android.model.BookCompleteResponseModel;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.ResultListener;

import jp.co.bellatix.log.GlUtils;

class BookRequestListener implements ResultListener {
    final BookView2 bookView;

    BookRequestListener(BookView2 bookView) { this.bookView = bookView; }
    
    @Override
    public void onSuccess(GameConnection req) {
        switch (req.requestCode) {
        case 55:
            if (req.isSuccess()) {
                // The cast relies on code 55 carrying a BookCompleteResponseModel; the list is
                // kept on the view as well as passed to the panel.
                bookView.gifts = ((BookCompleteResponseModel)req.response).makeList();
                bookView.bookPanel.showGifts(bookView.gifts, bookView.bookController);                
            } else {
                GlUtils.logInfo("BOOK4", "bok210通信失敗");
            }
            break;
        }
    }
    
    @Override
    public void onFailure(GameConnection req) {
        switch (req.requestCode) {
        case 55:
            break;
        }
    }
}
