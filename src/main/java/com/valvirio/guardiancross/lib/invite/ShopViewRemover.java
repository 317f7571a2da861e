/*
 * Title web view delegate that ignores app links and, on close, removes the sending view from the
 * main scene.
 */
package com.valvirio.guardiancross.lib.invite;

import android.view.View;

import com.valvirio.guardiancross.lib.campaign.TitleWebViewDelegate;

class ShopViewRemover implements TitleWebViewDelegate {

	final MainView scene;

	ShopViewRemover(MainView scene) {
		this.scene = scene;
	}

	@Override
	public void onAppLink(String url) {
	}

	@Override
	public void onClose(View sender) {
		scene.removeView(sender);
	}
}
