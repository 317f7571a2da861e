/*
 * Forwards only scroll moves to the owning SendInputView, which updates its scroll arrows for that
 * frame on each move. Start, fling and end events are ignored.
 */
package com.valvirio.guardiancross.lib.commu;

import com.valvirio.guardiancross.lib.ui.ScrollFrame;
import com.valvirio.guardiancross.lib.ui.ScrollListener;

class SelectionDelegate implements ScrollListener {
    final SendInputView owner;

    SelectionDelegate(SendInputView owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStarted(ScrollFrame frame) {
    }

    @Override
    public void onFlingStarted(ScrollFrame frame, boolean isHorizontal) {
    }

    @Override
    public void onScrolled(ScrollFrame frame) {
        this.owner.updateScrollArrows(frame);
    }

    @Override
    public void onScrollEnded(ScrollFrame frame) {
    }
}
