/*
 * Last step of hideCurrent: posted 500 ms after the exit animations start, it hides the character,
 * prize window, overlay and tap button, drops their animations and hides the whole panel.
 */
package jp.co.bellatix.book;

import android.view.View;

/**
 * 図鑑完了アニメ：隠し処理
 */
class BookCompleteHider implements Runnable {
    final BookCompletePanel panel;

    BookCompleteHider(BookCompletePanel owner) {
        this.panel = owner;
    }
    @Override
    public void run() {
        panel.charView.setVisibility(View.GONE);
        panel.prizeWindow.setVisibility(View.GONE);
        panel.overlayView.setVisibility(View.GONE);
        panel.tapButton.setVisibility(View.GONE);
        // Clearing the animations removes the fill-after end positions, so the views are back in
        // place when shown again.
        panel.charView.clearAnimation();
        panel.prizeWindow.clearAnimation();
        panel.overlayView.clearAnimation();
        panel.tapButton.clearAnimation();
        panel.setVisibility(View.GONE);
    }
}
