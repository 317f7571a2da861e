package com.valvirio.guardiancross.lib.hunt;

/**
 * Layout callback that passes the ScrollContainer along with four ints.
 */
public interface LayoutListener {
    void onLayout(ScrollContainer scrollContainer, int i, int i2, int i3, int i4);
}
