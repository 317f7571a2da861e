/*
 * Hides the scroll bars after a delay. When its Timer fires after ScrollIndicator.scheduleHide, it
 * sets the owner's vertical and horizontal child views to alpha 0, skipping any axis whose pinned
 * flag is set.
 */
package jp.co.bellatix.gl;

import java.util.TimerTask;

final class HideIndicatorTask extends TimerTask {

    final ScrollIndicator owner;

    HideIndicatorTask(ScrollIndicator indicator) {
        this.owner = indicator;
    }

    @Override
    public void run() {
        if (!owner.verticalPinned) {
            GLView vertical = (GLView) owner.getView("vertical");
            if (vertical != null) {
                vertical.setAlpha(0.0f);
            }
        }

        if (!owner.horizontalPinned) {
            GLView horizontal = (GLView) owner.getView("horizontal");
            if (horizontal != null) {
                horizontal.setAlpha(0.0f);
            }
        }
    }
}
