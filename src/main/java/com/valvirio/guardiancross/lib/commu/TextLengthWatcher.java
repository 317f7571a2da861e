/*
 * Text field delegate for the friend search code. In searchMode 1 it colours overlong input and,
 * on back press, submits the code and detaches itself until the field is touched again.
 */
package com.valvirio.guardiancross.lib.commu;

import android.graphics.Color;
import android.text.Editable;

import com.valvirio.guardiancross.lib.ui.TextField;
import com.valvirio.guardiancross.lib.ui.TextFieldDelegate;

class TextLengthWatcher implements TextFieldDelegate {
    final CommuFriendView owner;

    TextLengthWatcher(final CommuFriendView o) {
        this.owner = o;
    }

    @Override
    public void onTextEdited(final TextField f, final Editable s) {
        // Input longer than 10 turns red, otherwise white. Other modes leave the
        // colour alone.
        if (this.owner.searchMode == 1)
            if (s.length() > 10)
                f.setTextColor(Color.RED);
            else
                f.setTextColor(Color.WHITE);
    }

    @Override
    public boolean onBackPressed(final TextField f) {
        // Input is cut to 10 characters before submission, so 13 typed characters send only the
        // first 10. The delegate is then cleared, and a touch listener reattaches the owner's
        // textFieldHandler on the next press down.
        if (this.owner.searchMode == 1) {
            final Editable editable = f.getEditableText();
            if (editable.length() > 10)
                f.setText(editable.toString().substring(0, 10));
            this.owner.request.requestSchedulePost(f.getTextString());
            this.owner.request.reconnect();
            this.owner.searchCodeForm.setTextFieldDelegate(null);
            this.owner.searchCodeForm.setOnTouchListener(new FieldFocusTouchListener(this));
        }
        return true;
    }

    @Override
    public void onTouched(final TextField f) {
    }

}
