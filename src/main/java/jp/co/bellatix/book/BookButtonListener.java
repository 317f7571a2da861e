/*
 * Handles button clicks on the book screen: a click on the book view's back button hands the view
 * to the root controller's scene callback with true; other buttons are ignored.
 */
package jp.co.bellatix.book;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

import jp.co.fentevan.payment.RootViewController;

class BookButtonListener implements ButtonDelegate {
    final BookView2 bookView;
    BookButtonListener(BookView2 bookView) { this.bookView = bookView; }
    
    @Override
    public void onButtonClicked(View v) {
        if (v == bookView.backButton) {
            // 戻るボタンが押された場合は閉じる
            RootViewController.getSceneCallback().updateItem(bookView, true);
            return;
        }
    }
}
