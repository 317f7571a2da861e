/*
 * Runnable posted with the current page, the total page count and the number of cards still to
 * hunt. It updates the page label, shows the completion or incomplete views and dims the arrow at
 * either end.
 */
package jp.co.bellatix.book;

import android.view.View;

import jp.co.bellatix.log.GlUtils;

class PageNumberUpdater implements Runnable {
    final BookCallbackAdapter adapter;
    PageNumberUpdater(BookCallbackAdapter adapter, int a, int b, int c) { 
        this.adapter = adapter;
        this.currentPage = a;
        this.totalPages = b;
        this.huntCount = c;
    }
    private final int currentPage;
    private final int totalPages;
    private final int huntCount;
    @Override
    public void run() {
        // Returns without change if any status view is null, as before logOnCreate or after
        // release.
        if (adapter.bookView.congratulationsImage == null ||
            adapter.bookView.incompleteImage == null ||
            adapter.bookView.completeImage == null ||
            adapter.bookView.incompleteNumber == null) {
            return;
        }
        
        adapter.bookView.pageLabel.setText(GlUtils.formatLocalized("%d/%d", currentPage, totalPages));
        
        // A hunt count of zero shows the congratulation and complete images, and any other count
        // shows the incomplete image with that number; views are only switched on here and hiding
        // is left to ViewHider.
        if (huntCount == 0) {
            adapter.bookView.congratulationsImage.setVisibility(View.VISIBLE);
            adapter.bookView.completeImage.setVisibility(View.VISIBLE);
        } else {
            adapter.bookView.incompleteImage.setVisibility(View.VISIBLE);
            adapter.bookView.incompleteNumber.setVisibility(View.VISIBLE);
            adapter.bookView.incompleteNumber.setNumber(huntCount);
        }
        
        // An arrow that cannot move further is drawn at alpha 76 out of 255: page 1 of 3 dims the
        // left arrow only, 3 of 3 the right only, and 1 of 1 both.
        if (currentPage <= 1) {
            adapter.bookView.leftArrow.setAlpha(76);
        } else {
            adapter.bookView.leftArrow.setAlpha(255);
        }
        if (totalPages <= currentPage) {
            adapter.bookView.rightArrow.setAlpha(76);
        } else {
            adapter.bookView.rightArrow.setAlpha(255);
        }
        
        
    }
}
