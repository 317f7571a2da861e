/*
 * Routes taps on the login page's buttons by comparing the sender with the page's button fields.
 * Back closes both keyboards, tells the delegate and releases the page. Start either registers the
 * name and code or mails an inheritance code, depending on the page mode. The transfer button asks
 * the delegate to switch screens, and change-name requests a fresh name.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.view.View;

import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.GuardedStringHolder;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.StringTable;
import com.valvirio.guardiancross.lib.ui.TextFilter;

class ButtonListener implements ButtonDelegate {

	final LoginPage page;

	ButtonListener(LoginPage loginPage) {
		page = loginPage;
	}

	@Override
	public void onButtonClicked(final View sender) {
		if (page.backButton == sender) {
			if (page.nameField != null) {
				page.nameField.hideKeyboard(true);
			}
			if (page.codeField != null) {
				page.codeField.hideKeyboard(true);
			}
			if (page.delegate != null) {
				page.delegate.onBack(page);
			}
			page.release();
		} else if (page.startButton == sender) {
			if (page.mode == 0) {
				// The name is filtered again here because refreshStartButton can enable start
				// without running the filter.
				if (TextFilter.isFiltered(page.nameField.getTextString())) {
					ModalView modal = ModalView.showMessage(StringTable.translate("input_ngname"));
					page.addView(modal);
				} else {
					page.requestTransfer();
				}
			} else if (page.mode == 2) {
				page.sendInheritMail(GuardedStringHolder.INSTANCE.getString());
			}
		} else if (page.transferButton == sender) {
			if (page.delegate != null) {
				if (page.mode == 0) {
					page.delegate.onNewAccountRequested(page);
				} else if (page.mode == 1) {
					page.delegate.onTransferRequested(page);
				}
			}
			page.release();
		} else if (page.changeNameButton == sender) {
			page.requestNewAccount();
		}
	}

}
