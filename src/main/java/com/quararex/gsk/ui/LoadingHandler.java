/*
 * Delays a loading dialog by 200 ms using this Handler. showLoading posts a runnable that builds
 * or reuses the dialog, swaps in the loading layout and starts its frame animation. hideLoading
 * removes that runnable and hides any dialog already shown, so loads that finish quickly never
 * show one.
 */
package com.quararex.gsk.ui;

import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.quararex.gsk.utils.ResourceHelper;

/**
 * Shows a loading dialog for a {@link WebViewGsk} while a page loads.
 */
class LoadingHandler extends Handler {

	WebViewGsk webView;
	ProgressDialog progressDialog;
	/**
	 * Holds the last posted runnable so that hideLoading can remove it before it runs.
	 */
	Runnable callback;

	public LoadingHandler(WebViewGsk webView) {
		this.webView = webView;
	}

	public void showLoading() {
		Log.e(WebViewGsk.TAG, "showLoading");
		callback = new Runnable() {
			public void run() {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(webView.getContext());
				}

				// The layout is set only after show(), so the dialog's own setup during showing
				// does not overwrite it.
				progressDialog.show();

				progressDialog.setContentView(ResourceHelper.getId(
						webView.getContext(),
						"R.layout.youyun_web_view_loading"));

				ImageView loadingIcon = (ImageView) progressDialog
						.findViewById(ResourceHelper.getId(
								webView.getContext(), "R.id.img_icon"));
				loadingIcon.setBackgroundResource(ResourceHelper.getId(
						webView.getContext(), "R.anim.youyun_loading_icon"));
				final AnimationDrawable animationDrawable = (AnimationDrawable) loadingIcon
						.getBackground();
				// Starting the animation is posted to the icon's queue so it runs once the view is
				// attached and laid out.
				loadingIcon.post(new Runnable() {
					public void run() {
						animationDrawable.start();
					}
				});
			}
		};

		// The dialog only appears if loading is not finished within 200 ms
		this.postDelayed(callback, 200);
	}

	public void hideLoading() {
		Log.e(WebViewGsk.TAG, "hideLoading");
		this.removeCallbacks(callback);
		if (progressDialog != null) {
			progressDialog.hide();
		}
	}
}
