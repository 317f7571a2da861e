/*
 * Chains the present box's message modals by tag. Confirming tag 102 (the notice NoticeGetRunner
 * builds) shows a second message naming the sender, tagged 301, unless selectedGift.from is 0.
 * Confirming tag 301 opens the receive dialog for the current screen mode and gift id.
 */
package com.valvirio.guardiancross.lib.invite;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ModalViewDelegate;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.HashMap;

import jp.co.bellatix.log.GlUtils;

class PresentModalDelegate implements ModalViewDelegate {
	final PresentBoxView owner;

	PresentModalDelegate(PresentBoxView owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirmed(View modalView) {
		int tag = (Integer) modalView.getTag();
		switch (tag) {
		case 102: {
			if (owner.selectedGift.from != 0) {
				String text = GlUtils.formatLocalized("%s%s",
						owner.selectedGift.sender,
						StringTable.translate("present_modal1"));
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("text", text);
				param.put("tag", GlUtils.formatLocalized("%d", 301));
				owner.showMessageModal(param);
			}
			break;
		}
		case 301:
			owner.openReceiveDialog(owner.screenMode, owner.giftId);
			break;
		}
	}

	@Override
	public void onModalClosed(View modalView) {
	}

	@Override
	public void onDismissed(View modalView) {
	}
}
