/*
 * Adds the four phases of a touch sequence to the interceptor's single decision method: down,
 * move, end and cancel.
 */
package jp.co.bellatix.scroll;

import android.view.MotionEvent;

public interface TouchListener extends TouchInterceptor {
    public abstract void onTouchDown(MotionEvent event);
    public abstract void onTouchMove(MotionEvent event);
    public abstract void onTouchEnd(MotionEvent event);
    public abstract void onTouchCancel(MotionEvent event);
}
