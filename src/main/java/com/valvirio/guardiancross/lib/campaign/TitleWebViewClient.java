/*
 * Watches WebView navigation for the overlay. It shows the spinner while a page loads, turns
 * "appto:" links into delegate calls followed by a close, and lets every other URL load normally.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.fentevan.payment.PaymentConfig;
import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.GlUtils;

final class TitleWebViewClient extends WebViewClient {
	final TitleWebView owner;
	TitleWebViewClient(TitleWebView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		   GlUtils.logDebug("webView.url=" + url);

	       // While the root indicator is visible, no URL is intercepted.
	       if(!RootViewController.isIndicatorVisible()) {
	    	   TitleWebView web = this.owner;
	           if ((url.indexOf("appto:") == 0)) {
	        	   // Passes on the text after the prefix. For example, "appto:shop" gives "shop".
	        	   String optionalData = url.substring(("appto:").length());
	               if (web.delegate != null) {
	            	   web.delegate.onAppLink(optionalData);
	               }
	               // Closes through the same path as the close button, which does nothing while an
	               // animation is running.
	               web.closeListener.onButtonClicked(web.closeButton);
	               // Returning true stops the WebView from loading the app link itself.
	               return true;
	           } else if (!url.startsWith("http://fanzone.ad.example/")
	                   && !url.startsWith(PaymentConfig.getCacheUrl())
	                   && url.startsWith(PaymentConfig.getStaticUrl())) {
	           }
	       }
	       return false;
	}

    /* 画面読み込み開始 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		this.owner.progressBar.setVisibility(View.VISIBLE);
		// With false, clearCache clears only the in-memory cache and keeps files on disk.
		view.clearCache(false);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		this.owner.progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Errors also hide the spinner so that it does not stay on screen.
		this.owner.progressBar.setVisibility(View.INVISIBLE);
	}
}
