/*
 * Touch listener of the page overlay that passes every event to the gesture controller when it
 * exists and always returns true, so the overlay consumes the touch.
 */
package jp.co.bellatix.book;

import android.view.MotionEvent;
import android.view.View;

class TouchForwarder implements View.OnTouchListener {
    final BookView2 bookView;
    TouchForwarder(BookView2 bookView) {
        this.bookView = bookView;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (bookView.gestureView != null) {
            bookView.gestureView.onTouchEvent(event);
        }
        return true;
    }
}
