/*
 * Lets the help button open a page again once the help page closes by clearing the screen's
 * helpOpen flag; app links are ignored.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.view.View;

class HelpCloseDelegate implements TitleWebViewDelegate {
	final DataScreen owner;

	HelpCloseDelegate(DataScreen screen) {
		this.owner = screen;
	}

	@Override
	public void onAppLink(String url) {
	}

	@Override
	public void onClose(View webview) {
		owner.helpOpen = false;
	}
}
