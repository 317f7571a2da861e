/*
 * Scroll listener that passes only scroll movement on to its CombineSceneView, which updates its
 * scroll arrows; start, fling and end events are ignored.
 */
package com.valvirio.guardiancross.lib.cardcombine;

import com.valvirio.guardiancross.lib.ui.ScrollFrame;
import com.valvirio.guardiancross.lib.ui.ScrollListener;

class CallbackAdapter implements ScrollListener {
    final CombineSceneView owner;

    CallbackAdapter(CombineSceneView sceneView) {
        this.owner = sceneView;
    }

    @Override
    public void onScrollStarted(ScrollFrame scrollFrame) {
    }

    @Override
    public void onFlingStarted(ScrollFrame scrollFrame, boolean state) {
    }

    @Override
    public void onScrolled(ScrollFrame scrollFrame) {
        // Runs on each onScrolled report, so the arrows follow the scroll position.
        this.owner.updateScrollArrows();
    }

    @Override
    public void onScrollEnded(ScrollFrame scrollFrame) {
    }
}
