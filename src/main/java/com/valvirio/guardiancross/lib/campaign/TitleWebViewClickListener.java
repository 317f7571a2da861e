/*
 * Starts closing the web overlay. It fades out the overlay and close button, shrinks the WebView
 * and base frame, and schedules the cleanup runnable to run when the 200 duration ends.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.valvirio.guardiancross.lib.ui.ButtonDelegate;

/**
 * WebViewの閉じるボタンのイベントを受け取るためのリスナー
 */
class TitleWebViewClickListener implements ButtonDelegate {
	final TitleWebView owner;

	TitleWebViewClickListener(TitleWebView owner) {
		this.owner = owner;
	}

	@Override
	public void onButtonClicked(View view)
	{
		/* アニメーション中は受け付けない */
		if (this.owner.webView == null || this.owner.baseView == null) {
			return;
		}
		Animation a;
		Animation b;
		a = this.owner.webView.getAnimation();
		b = this.owner.baseView.getAnimation();
		// Taps are ignored while either animation is running, so repeated taps during the fade do
		// not schedule cleanup twice.
		if ((a == null || a.hasEnded()) &&
				(b == null || b.hasEnded()))
		{
			if (view == this.owner.closeButton) {
				// The delay matches the animation duration of 200, so removal happens when the
				// animations end. The Handler uses the calling thread's looper.
				new Handler().postDelayed(this.owner.cleanupTask, 200);

				AlphaAnimation alpha1 = new AlphaAnimation(1.0f, 0.0f);
				// The overlay fades fully, while the close button stops at 10 percent opacity.
				AlphaAnimation alpha2 = new AlphaAnimation(1.0f, 0.10f);
				alpha1.setDuration(200);
				alpha2.setDuration(200);

				// Each view shrinks to half size around its own center. For example, a 600x400
				// WebView pivots at (300,200).
				ScaleAnimation scaleIn1 = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, this.owner.webView.getWidth()/2, this.owner.webView.getHeight()/2);
				ScaleAnimation scaleIn2 = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, this.owner.baseView.getWidth()/2, this.owner.baseView.getHeight()/2);
				scaleIn1.setDuration(200);
				scaleIn2.setDuration(200);

				this.owner.startAnimation(alpha1);
				this.owner.closeButton.startAnimation(alpha2);
				this.owner.webView.startAnimation(scaleIn1);
				this.owner.baseView.startAnimation(scaleIn2);
			}
		}


	}
}
