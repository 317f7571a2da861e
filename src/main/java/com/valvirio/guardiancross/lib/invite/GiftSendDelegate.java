/*
 * Friend-detail listener for the present box. Only two callbacks act: onSendMessage either flags
 * filtered text or sends a reply through owner.sendRequest, and onClose restarts the title label's
 * scrolling. The send, trade and present callbacks do nothing.
 */
package com.valvirio.guardiancross.lib.invite;

import android.view.View;

import com.valvirio.guardiancross.lib.commu.FriendDetailListener;
import com.valvirio.guardiancross.lib.ui.TextFilter;

import java.util.ArrayList;
import java.util.HashMap;

class GiftSendDelegate implements FriendDetailListener {
	final PresentBoxView owner;

	GiftSendDelegate(PresentBoxView owner) {
		this.owner = owner;
	}

	@Override
	public void onSendMessage(View view, String friendCode, String text) {
		// Filtered text is never sent. ACTION_NGTEXT records this, and GiftResponseHandler sets
		// it back to ACTION_NONE after a send succeeds (request 38).
		if (TextFilter.isFiltered(text)) {
			owner.pendingAction = PresentBoxView.ACTION_NGTEXT;
		} else {
			// The recipient is selectedGift.from turned into a decimal string, sent with the
			// friend code and the unfiltered text.
			owner.sendRequest(String.valueOf(owner.selectedGift.from),
					friendCode, text);
		}
	}

	@Override
	public void onSend(View view, String friendCode, String text) {

	}

	@Override
	public void onSendTrade(View view, String idcode, String message,
			ArrayList<HashMap<String, Object>> items) {

	}

	@Override
	public void onSendPresent(View view, String idcode, String message,
			ArrayList<HashMap<String, Object>> items) {

	}

	@Override
	public void onClose() {
		// The title scroll is restarted once the friend detail closes.
		owner.titleLabel.restartScroll();
	}

}
