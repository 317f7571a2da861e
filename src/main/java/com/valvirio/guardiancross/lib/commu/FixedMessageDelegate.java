/*
 * Drives the canned-message dropdown of a SendInputView. Expanding adds the owner's dimButton and
 * raises the dropdown above it; a layout change removes the dimButton again. Item labels and the
 * chosen message both come from the string table under a key built from the index. A choice
 * replaces the owner's messageText and text view, then refreshes the send buttons.
 */
package com.valvirio.guardiancross.lib.commu;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.ui.DropdownDelegate;
import com.valvirio.guardiancross.lib.ui.DropdownView;
import com.valvirio.guardiancross.lib.ui.StringTable;

import jp.co.bellatix.log.GlUtils;

class FixedMessageDelegate implements DropdownDelegate {
    final SendInputView owner;

    FixedMessageDelegate(SendInputView owner) {
        this.owner = owner;
    }

    @Override // com.valvirio.guardiancross.lib.ui.DropdownDelegate
    public void onExpanded(DropdownView caller) {
        this.owner.addView(this.owner.dimButton);
        caller.bringToFront();
    }

    @Override // com.valvirio.guardiancross.lib.ui.DropdownDelegate
    public void onLayoutChanged(DropdownView caller) {
        AndroidUtil.removeFromParent(this.owner.dimButton);
    }

    @Override // com.valvirio.guardiancross.lib.ui.DropdownDelegate
    public void onSelected(DropdownView caller, int index) {
        // The index fills the %d of "fixed_message_%d" to form the string-table key, the same key
        // getItemText uses for that row's label.
        String message = StringTable.translate(GlUtils.formatLocalized("fixed_message_%d", Integer.valueOf(index)));
        this.owner.messageText = null;
        this.owner.messageText = message;
        this.owner.messageTextView.setText(message);
        this.owner.updateSendButtons();
    }

    @Override // com.valvirio.guardiancross.lib.ui.DropdownDelegate
    public String getItemText(DropdownView caller, int index) {
        // Only the owner's canned dropdown gets labels; any other dropdown gets an empty string.
        if (caller == this.owner.cannedSelectView) {
            return StringTable.translate(GlUtils.formatLocalized("fixed_message_%d", Integer.valueOf(index)));
        }
        return "";
    }
}
