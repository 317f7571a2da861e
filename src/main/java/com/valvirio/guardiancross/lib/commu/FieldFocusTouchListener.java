package com.valvirio.guardiancross.lib.commu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reattaches the owner's text handler when the code field is touched again after a post.
 */
class FieldFocusTouchListener implements View.OnTouchListener {
    final TextLengthWatcher watcher;

    FieldFocusTouchListener(final TextLengthWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Only ACTION_DOWN sets the handler, so it is set once per touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            this.watcher.owner.searchCodeForm.setTextFieldDelegate(this.watcher.owner.textFieldHandler);
        // Returning false lets the field still take the touch for focus and editing.
        return false;
    }

}
