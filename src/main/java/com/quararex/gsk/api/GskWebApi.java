package com.quararex.gsk.api;

import android.app.Activity;

/**
 * The object a {@link com.quararex.gsk.ui.WebViewGsk} binds into its pages as the JavaScript
 * object "gsk".
 */
public class GskWebApi {

	/**
	 * The web view side: runs a script in the page.
	 */
	public interface IGskApiWebSupport {
		public void executeJs(String js);
	}

	Activity activity;
	IGskApiWebSupport webSupport;

	public GskWebApi(Activity activity, IGskApiWebSupport webSupport) {
		this.activity = activity;
		this.webSupport = webSupport;
	}

	/**
	 * Returns true if the back key was handled here. No page handler is kept, so the web view
	 * falls back to its history.
	 */
	public boolean doBackKeyClick() {
		return false;
	}
}
