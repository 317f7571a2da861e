/*
 * Single method that inspects a MotionEvent and returns a boolean decision.
 */
package jp.co.bellatix.scroll;

import android.view.MotionEvent;

public interface TouchInterceptor {
    boolean onInterceptTouch(MotionEvent event);
}
