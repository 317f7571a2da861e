/*
 * Button delegate of the card popup: a click clears the clicked view's animation, hides and
 * disables the popup and turns taps back on for the gesture controller that PageFlickHandler
 * disabled.
 */
package jp.co.bellatix.book;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

class PopupCloseListener implements ButtonDelegate {
    final BookView2 bookView;
    PopupCloseListener(BookView2 bookView) { this.bookView = bookView; }
    @Override
    public void onButtonClicked(View v) {
        // アニメーションをクリア
        v.clearAnimation();
        // ポップアップを非表示
        bookView.cardPopup.setVisibility(View.INVISIBLE);
        // 非表示にする時にEnabledをfalseに
        bookView.cardPopup.setEnabled(false);
        // タップを有効化
        bookView.gestureView.setTapEnabled(true);
    }
}
