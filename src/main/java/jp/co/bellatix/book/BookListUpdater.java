/*
 * Runnable posted to the book view's handler that passes the gift id list to showBookList, which
 * sends the completion request.
 */
package jp.co.bellatix.book;

import java.util.List;

class BookListUpdater implements Runnable {
    final BookCallbackAdapter adapter;
    BookListUpdater(BookCallbackAdapter adapter, List L) { this.adapter = adapter; this.gifts = L; }
    private final List gifts;
    @Override
    public void run() {
        adapter.bookView.showBookList(gifts);
    }
}
