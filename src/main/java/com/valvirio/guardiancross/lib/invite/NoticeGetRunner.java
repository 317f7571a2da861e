/*
 * Queued by GiftResponseHandler after request 43 succeeds with nothing left receivable. Shows the
 * notice_get message modal with tag 102, which PresentModalDelegate answers.
 */
package com.valvirio.guardiancross.lib.invite;

import com.valvirio.guardiancross.lib.ui.StringTable;

import java.util.HashMap;

import jp.co.bellatix.log.GlUtils;

class NoticeGetRunner implements Runnable {
	final GiftResponseHandler owner;

	NoticeGetRunner(GiftResponseHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("text", StringTable.translate("notice_get"));
		param.put("tag", GlUtils.formatLocalized("%d", 102));
		owner.owner.showMessageModal(param);
	}
}
