/*
 * Callbacks TouchScrollController sends: the touch phases, extra-finger down and up, taps, fling
 * velocities, and scroll animation finish or stop.
 */
package jp.co.bellatix.scroll;

import android.view.MotionEvent;

public interface ScrollControllerListener extends TouchListener {
    public abstract void onPointerDown(MotionEvent event);
    public abstract void onPointerUp(MotionEvent event);
    public abstract void onTap(MotionEvent event);
    public abstract void onFling(float velocityX, float velocityY);
    public abstract void onScrollFinished();
    public abstract void onScrollStopped();
}
