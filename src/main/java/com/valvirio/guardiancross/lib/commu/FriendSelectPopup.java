package com.valvirio.guardiancross.lib.commu;

import android.content.Context;

import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.StringTable;

/**
 * Message modal shown over the friend screen when the friend list (request 18) could not be
 * loaded. Its ok button only closes it.
 */
class FriendSelectPopup extends ModalView {

    FriendSelectPopup(final Context context) {
        super(context);
        initWithMessage(StringTable.translate("network_err"));
    }

}
