/*
 * Keeps the message field of a SendInputView in step with the owner's messageText and read-only
 * text view. Touching the field loads the stored text into it and blanks the view. Each edit
 * stores the text while it fits a length limit, and toggles the placeholder and send buttons. The
 * back key copies the text into the view, cut to 50 characters, and hides the field.
 */
package com.valvirio.guardiancross.lib.commu;

import android.graphics.Color;
import android.text.Editable;
import android.view.View;

import com.valvirio.guardiancross.lib.ui.TextField;
import com.valvirio.guardiancross.lib.ui.TextFieldDelegate;

import jp.co.fentevan.payment.StoreChannel;

class TextInputListener implements TextFieldDelegate {
    final SendInputView owner;

    TextInputListener(SendInputView owner) {
        this.owner = owner;
    }

    @Override // com.valvirio.guardiancross.lib.ui.TextFieldDelegate
    public boolean onBackPressed(TextField caller) {
        // Only the message field's text is copied back, but any caller still ends with the field
        // hidden and true returned.
        if (caller == this.owner.messageInput) {
            // A 70-character entry keeps only characters 0 to 49, in both messageText and the text
            // view.
            if (caller.getTextString().length() > 50) {
                this.owner.messageText = caller.getTextString().substring(0, 50);
                this.owner.messageTextView.setText(this.owner.messageText);
            } else {
                this.owner.messageText = caller.getTextString();
                this.owner.messageTextView.setText(this.owner.messageText);
            }
            this.owner.refreshMessageText();
            this.owner.updateSendButtons();
        }
        // The read-only text view shows again in place of the field.
        this.owner.messageInput.setVisibility(View.GONE);
        this.owner.messageTextView.bringToFront();
        return true;
    }

    @Override // com.valvirio.guardiancross.lib.ui.TextFieldDelegate
    public void onTouched(TextField touchedTextField) {
        this.owner.messageInput.setText(this.owner.messageText);
        this.owner.messageTextView.setText("");
    }

    @Override // com.valvirio.guardiancross.lib.ui.TextFieldDelegate
    public void onTextEdited(TextField caller, Editable text) {
        // The limit is 50 characters, or 100 when the store code is "GPEN". For example, 60
        // characters stay red and unsaved on other stores, but are saved in white under "GPEN".
        int capacity = 50;
        if ("GPEN".equals(StoreChannel.getCurrentStoreCode())) {
            capacity = 100;
        }
        // Over the limit the text turns red and messageText keeps its last value within
        // the limit. Otherwise it turns white.
        if (text.length() > capacity) {
            caller.setTextColor(Color.RED);
        } else {
            this.owner.messageText = text.toString();
            caller.setTextColor(Color.WHITE);
        }
        if (text != null) {
            if (text.toString().length() > 0) {
                this.owner.updateSendButtons();
                // The placeholder hides while text exists and shows again when empty.
                this.owner.placeholderView.setVisibility(View.INVISIBLE);
                return;
            }
            this.owner.placeholderView.setVisibility(View.VISIBLE);
            this.owner.updateSendButtons();
        }
    }
}
