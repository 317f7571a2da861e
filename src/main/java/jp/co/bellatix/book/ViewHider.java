/*
 * Runnable posted by onHideRequested that sets all four completion-status views to GONE. It does
 * nothing when any of them is null, as before logOnCreate or after release.
 */
package jp.co.bellatix.book;

import android.view.View;

class ViewHider implements Runnable {
    final BookCallbackAdapter adapter;
    ViewHider(BookCallbackAdapter adapter) { this.adapter = adapter; }
    @Override
    public void run() {
        if (adapter.bookView.congratulationsImage == null ||
            adapter.bookView.incompleteImage == null ||
            adapter.bookView.completeImage == null ||
            adapter.bookView.incompleteNumber == null) {
            return;
        }

        adapter.bookView.congratulationsImage.setVisibility(View.GONE);
        adapter.bookView.incompleteImage.setVisibility(View.GONE);
        adapter.bookView.completeImage.setVisibility(View.GONE);
        adapter.bookView.incompleteNumber.setVisibility(View.GONE);
    }
}
