/*
 * Makes the overlay visible, loads the stored URL, and plays the entry animation. The overlay and
 * close button fade in while the WebView and base frame grow from half size.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;

class TitleWebViewShowRunnable implements Runnable {
	final TitleWebView owner;

	TitleWebViewShowRunnable(TitleWebView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.setVisibility(View.VISIBLE);
		// If the WebView was already released, the overlay becomes visible but nothing loads and
		// nothing animates.
		if (this.owner.webView != null) {
			this.owner.webView.loadUrl(this.owner.url);
			AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
			alpha.setDuration(200);

			// Pivots come from the current sizes. For example, a 600x400 base pivots at (300,200).
			ScaleAnimation scaleIn1 = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, this.owner.webView.getWidth()/2, this.owner.webView.getHeight()/2);
			ScaleAnimation scaleIn2 = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, this.owner.baseView.getWidth()/2, this.owner.baseView.getHeight()/2);
			scaleIn1.setDuration(200);
			scaleIn2.setDuration(200);

			// The listener is attached to the shared fade, which starts with the scale animations
			// and has the same 200 duration.
			alpha.setAnimationListener(new TitleWebViewShowAnimationListener(this));


			this.owner.startAnimation(alpha);
			// The overlay and close button share one AlphaAnimation instance.
			this.owner.closeButton.startAnimation(alpha);
			this.owner.webView.startAnimation(scaleIn1);
			this.owner.baseView.startAnimation(scaleIn2);
		}
	}
}
