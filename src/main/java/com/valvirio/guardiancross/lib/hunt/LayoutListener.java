package com.valvirio.guardiancross.lib.hunt;

/**
 * Layout callback that passes the ScrollContainer along with its new and old scroll offsets.
 */
public interface LayoutListener {
    void onLayout(ScrollContainer scrollContainer, int x, int y, int oldx, int oldy);
}
