/*
 * On click, switches the message area from its read-only text view to the editable field. The view
 * is blanked, and the field is shown, raised and given the soft keyboard with SHOW_IMPLICIT. The
 * field is then filled from the owner's stored messageText.
 */
package com.valvirio.guardiancross.lib.commu;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ClearTextClickListener implements View.OnClickListener {
    final SendInputView owner;

    ClearTextClickListener(SendInputView owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.owner.messageTextView.setText("");
        this.owner.messageInput.setVisibility(View.VISIBLE);
        this.owner.messageInput.bringToFront();
        ((InputMethodManager) this.owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.owner.messageInput, InputMethodManager.SHOW_IMPLICIT);
        this.owner.messageInput.setText(this.owner.messageText);
    }
}
