/*
 * Runs when the close animation ends. It notifies the delegate first, then stops loading, detaches
 * the clients, destroys the WebView, and detaches the overlay from its parent.
 */
package com.valvirio.guardiancross.lib.campaign;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

/**
 * 終了時処理
 */
class TitleWebViewCleanup implements Runnable {
	final TitleWebView owner;

	TitleWebViewCleanup(TitleWebView owner) {
		this.owner = owner;
	}

	@Override
	public void run()
	{
		if (this.owner.delegate != null) {
			this.owner.delegate.onClose(this.owner);
		}
		if (this.owner.webView != null) {
			this.owner.webView.stopLoading();
			this.owner.webView.setWebChromeClient(null);
			this.owner.webView.setWebViewClient(null);
			this.owner.webView.destroy();
			// Setting the field to null makes onDetachedFromWindow skip a second destroy.
			this.owner.webView = null;
		}
		AndroidUtil.removeFromParent(this.owner);
	}
}
