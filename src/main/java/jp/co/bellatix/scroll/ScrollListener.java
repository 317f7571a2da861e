/*
 * Package-private callbacks AxisScroller raises when an animation reaches its end or is stopped.
 */
package jp.co.bellatix.scroll;

interface ScrollListener {
    public abstract void onScrollFinished();
    public abstract void onScrollStopped();
}
