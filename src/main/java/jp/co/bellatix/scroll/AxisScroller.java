/*
 * Drives a one-dimensional timed scroll. start sets a distance and duration, each advance moves
 * the clock by a delta, and getOffset returns how far the eased position moved during that last
 * step, so a caller adds the result to its current position each frame. The interpolator maps
 * elapsed/duration to progress and defaults to EaseInCubic. When the clock first passes the
 * duration while running, advance clamps it and reports onScrollFinished; stop clears running
 * before jumping to the end, so only onScrollStopped is reported.
 */
package jp.co.bellatix.scroll;

import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

final class AxisScroller implements Recyclable {

    private static final String TAG = AxisScroller.class.getSimpleName();

    private Easing interpolator = null;
    private boolean running = false;
    private float distance;
    private long duration;
    private long elapsed;
    private long lastElapsed;
    private ScrollListener listener = null;

    public AxisScroller() {
        interpolator = new EaseInCubic();
    }

    @Override
    public void release() {
        listener = null;
        interpolator = null;
    }


    public void start(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
        elapsed = 0;
        running = true;
    }

    public void advance(long delta) {
        lastElapsed = elapsed;
        elapsed += delta;
        if (duration < elapsed) {
            elapsed = duration;
            if(listener != null && running) {
                GlUtils.logInfo(TAG, "myScrollListener.finished()");
                running = false;
                listener.onScrollFinished();
            }
        }
    }

    /**
     * Example with distance 100, duration 1000 and EaseInCubic: advance(500) from 0 gives 93.75,
     * and a second advance(500) gives the remaining 6.25. A zero duration yields 0.
     */
    public float getOffset() {
        float offset = 0;
        if (duration != 0) {
            float last = (float)lastElapsed / (float)duration;
            float lastOffset = distance * interpolator.ease(last, 0.0f, 1.0f, 1.0f);
            float cur = (float)elapsed / (float)duration;
            float curOffset = distance * interpolator.ease(cur, 0.0f, 1.0f, 1.0f);
            offset = curOffset - lastOffset;
        }
        return offset;
    }

    /**
     * Has no body, so the calls from TouchScrollController.updateScroll change nothing.
     */
    public void onTick(long delta) {
    }

    public void setInterpolator(Easing interpolator) {
        this.interpolator = interpolator;
    }
    public void setListener(ScrollListener listener){ this.listener=listener; }

    public void stop() {
        running = false;
        // Jump to the end without reporting a finish.
        advance(0x3fffffffffffffffL);
        if(listener != null) {
            listener.onScrollStopped();
        }
    }
}
