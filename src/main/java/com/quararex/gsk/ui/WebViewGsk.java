/*
 * Extends WebView so that loadUrl shows a delayed loading dialog and pages can reach a JavaScript
 * bridge object named "gsk". Setting a client on this view only stores it. initial installs one
 * wrapper WebViewClient and one wrapper WebChromeClient that forward each callback to the stored
 * client when one is set, and to the platform default when none is. The wrapper's onPageFinished
 * hides the dialog, and the loadingHandler field keeps at most one pending dialog per view. The
 * back key goes to the bridge first, then to the WebView's history.
 */
package com.quararex.gsk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.gsk.api.GskWebApi;

public class WebViewGsk extends WebView implements GskWebApi.IGskApiWebSupport {

	/**
	 * Shared with LoadingHandler as its log tag.
	 */
	final static String TAG = WebViewGsk.class.getSimpleName();
	/**
	 * Static, so setLoadingEnable affects every instance. It is read only when a load starts, so
	 * turning it off does not cancel a dialog already pending.
	 */
	private static boolean loadingEnable = true;

	/**
	 * Client supplied by the caller. It is never installed on the WebView itself, only called from
	 * the wrapper set up in initial; null means the platform defaults run.
	 */
	WebViewClient webViewClient;
	/**
	 * Chrome client supplied by the caller, used by the wrapper chrome client in the same way as
	 * webViewClient.
	 */
	WebChromeClient webChromeClient;
	/**
	 * Bridge object created in initial, exposed to scripts as "gsk" and asked first when the back
	 * key is pressed; it stays null in edit mode.
	 */
	GskWebApi webApi;
	/**
	 * Non-null only between showLoading and hideLoading; showLoading creates it and hideLoading
	 * clears it.
	 */
	LoadingHandler loadingHandler;

	public WebViewGsk(Context context) {
		super(context);
		initial(context);
	}

	public WebViewGsk(Context context, AttributeSet attrs) {
		super(context, attrs);
		initial(context);
	}

	public WebViewGsk(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initial(context);
	}

	/**
	 * Each call through this method starts the delayed dialog. Loads made from
	 * shouldOverrideUrlLoading or executeJs call super.loadUrl directly and so skip it.
	 */
	public void loadUrl(String url) {
		super.loadUrl(url);
		showLoading();
	}

	public static void setLoadingEnable(boolean isEnable) {
		WebViewGsk.loadingEnable = isEnable;
	}

	/**
	 * Does not call super. The wrapper from initial stays installed, so onPageFinished still hides
	 * the dialog whichever client is set here.
	 */
	public void setWebViewClient(WebViewClient webViewClient) {
		Log.d(TAG, "setWebViewClient");
		this.webViewClient = webViewClient;
	}

	public void setWebChromeClient(WebChromeClient webChromeClient) {
		Log.d(TAG, "setWebChromeClient");
		this.webChromeClient = webChromeClient;
	}

	/**
	 * Returns true when the key is consumed: by the bridge, or else by going back one page if
	 * history allows. When webApi is null, as in edit mode, it returns false without checking
	 * history.
	 */
	public boolean doBackKeyClick() {
		Log.d(TAG, "doBackKeyClick");

		if (webApi != null) {
			if (webApi.doBackKeyClick()) {
				return true;
			} else {
				// 执行默认的返回上一页
				if (this.canGoBack()) {
					this.goBack();
					return true;
				}
			}
		}
		return false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initial(Context context) {
		// Skipped in a layout editor preview, which leaves webApi and both wrapper clients unset.
		if (!isInEditMode()) {
			WebSettings webSettings = getSettings();
			webSettings.setJavaScriptEnabled(true);
			// findActivity returns null when the context chain holds no Activity, and that null is
			// passed on to GskWebApi.
			webApi = new GskWebApi(findActivity(context), this);
			// Makes the bridge reachable from page scripts under the global name gsk; this relies
			// on JavaScript being enabled just above.
			addJavascriptInterface(webApi, "gsk");

			// super is needed here because this class's own setWebViewClient only stores the
			// client.
			super.setWebViewClient(new WebViewClient() {

				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// The stored client decides first. If it returns false, the view's own
					// shouldOverrideUrlLoading loads the URL in this view and returns true.
					if (WebViewGsk.this.webViewClient != null
							&& WebViewGsk.this.webViewClient
									.shouldOverrideUrlLoading(view, url)) {
						return true;
					}
					return WebViewGsk.this.shouldOverrideUrlLoading(view, url);
				}

				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					if (WebViewGsk.this.webViewClient != null) {
						WebViewGsk.this.webViewClient.onPageStarted(view, url,
								favicon);
					} else {
						super.onPageStarted(view, url, favicon);
					}
				}

				public void onPageFinished(WebView view, String url) {
					Log.d("onPageFinished", url);
					// Runs before the stored client is called, so the dialog closes whatever that
					// client does.
					hideLoading();
					if (WebViewGsk.this.webViewClient != null) {
						WebViewGsk.this.webViewClient.onPageFinished(view, url);
					} else {
						super.onPageFinished(view, url);
					}
				}

				public void onLoadResource(WebView view, String url) {
					if (WebViewGsk.this.webViewClient != null) {
						WebViewGsk.this.webViewClient.onLoadResource(view, url);
					} else {
						super.onLoadResource(view, url);
					}
				}

				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					if (WebViewGsk.this.webViewClient != null) {
						WebViewGsk.this.webViewClient.onReceivedError(view,
								errorCode, description, failingUrl);
					} else {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
					}
				}

				public void onFormResubmission(WebView view,
						Message dontResend, Message resend) {
					if (WebViewGsk.this.webViewClient != null) {
						WebViewGsk.this.webViewClient.onFormResubmission(view,
								dontResend, resend);
					} else {
						super.onFormResubmission(view, dontResend, resend);
					}
				}

				public void doUpdateVisitedHistory(WebView view, String url,
						boolean isReload) {
					if (WebViewGsk.this.webViewClient != null) {
						WebViewGsk.this.webViewClient.doUpdateVisitedHistory(
								view, url, isReload);
					} else {
						super.doUpdateVisitedHistory(view, url, isReload);
					}
				}

				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					if (WebViewGsk.this.webViewClient != null) {
						WebViewGsk.this.webViewClient.onReceivedSslError(view,
								handler, error);
					} else {
						super.onReceivedSslError(view, handler, error);
					}
				}

				public void onReceivedHttpAuthRequest(WebView view,
						HttpAuthHandler handler, String host, String realm) {
					if (WebViewGsk.this.webViewClient != null) {
						WebViewGsk.this.webViewClient
								.onReceivedHttpAuthRequest(view, handler, host,
										realm);
					} else {
						super.onReceivedHttpAuthRequest(view, handler, host,
								realm);
					}
				}

				public boolean shouldOverrideKeyEvent(WebView view,
						KeyEvent event) {
					// With a stored client its answer is returned; without one, the default
					// decides whether the WebView handles the key.
					return WebViewGsk.this.webViewClient != null ? WebViewGsk.this.webViewClient
							.shouldOverrideKeyEvent(view, event) : super
							.shouldOverrideKeyEvent(view, event);
				}

				public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
					if (WebViewGsk.this.webViewClient != null) {
						WebViewGsk.this.webViewClient.onUnhandledKeyEvent(view,
								event);
					} else {
						super.onUnhandledKeyEvent(view, event);
					}
				}

				public void onScaleChanged(WebView view, float oldScale,
						float newScale) {
					if (WebViewGsk.this.webViewClient != null) {
						WebViewGsk.this.webViewClient.onScaleChanged(view,
								oldScale, newScale);
					} else {
						super.onScaleChanged(view, oldScale, newScale);
					}
				}
			});

			// Installed with super for the same reason as the WebViewClient. Each callback below
			// forwards to the stored chrome client when one is set, and otherwise to the default.
			super.setWebChromeClient((WebChromeClient) new WebChromeClient() {

				@SuppressWarnings("deprecation")
				public void onProgressChanged(WebView view, int newProgress) {
					if (WebViewGsk.this.webChromeClient != null) {
						WebViewGsk.this.webChromeClient.onProgressChanged(view,
								newProgress);
					} else {
						super.onProgressChanged(view, newProgress);
					}
				}

				public void onReceivedTitle(WebView view, String title) {
					if (WebViewGsk.this.webChromeClient != null) {
						WebViewGsk.this.webChromeClient.onReceivedTitle(view,
								title);
					} else {
						super.onReceivedTitle(view, title);
					}
				}

				public void onReceivedIcon(WebView view, Bitmap icon) {
					if (WebViewGsk.this.webChromeClient != null) {
						WebViewGsk.this.webChromeClient.onReceivedIcon(view,
								icon);
					} else {
						super.onReceivedIcon(view, icon);
					}
				}

				public void onReceivedTouchIconUrl(WebView view, String url,
						boolean precomposed) {
					if (WebViewGsk.this.webChromeClient != null) {
						WebViewGsk.this.webChromeClient.onReceivedTouchIconUrl(
								view, url, precomposed);
					} else {
						super.onReceivedTouchIconUrl(view, url, precomposed);
					}
				}

				public void onShowCustomView(View view,
						CustomViewCallback callback) {
					if (WebViewGsk.this.webChromeClient != null) {
						WebViewGsk.this.webChromeClient.onShowCustomView(view,
								callback);
					} else {
						super.onShowCustomView(view, callback);
					}
				}

				public void onHideCustomView() {
					if (WebViewGsk.this.webChromeClient != null) {
						WebViewGsk.this.webChromeClient.onHideCustomView();
					} else {
						super.onHideCustomView();
					}
				}

				public boolean onCreateWindow(WebView view,
						boolean isDialog, boolean isUserGesture,
						Message resultMsg) {
					// Without a stored client, the default returns false, so no new window is
					// opened.
					return WebViewGsk.this.webChromeClient != null ? WebViewGsk.this.webChromeClient
							.onCreateWindow(view, isDialog, isUserGesture,
									resultMsg) : super.onCreateWindow(view,
							isDialog, isUserGesture, resultMsg);
				}

				public void onRequestFocus(WebView view) {
					if (WebViewGsk.this.webChromeClient != null) {
						WebViewGsk.this.webChromeClient.onRequestFocus(view);
					} else {
						super.onRequestFocus(view);
					}
				}

				public void onCloseWindow(WebView window) {
					if (WebViewGsk.this.webChromeClient != null) {
						WebViewGsk.this.webChromeClient.onCloseWindow(window);
					} else {
						super.onCloseWindow(window);
					}
				}

				// The returned value tells the WebView whether the alert was handled. When it is
				// false, as with the default, the WebView shows its own dialog.
				public boolean onJsAlert(WebView view, String url,
						String message, JsResult result) {
					return WebViewGsk.this.webChromeClient != null ? WebViewGsk.this.webChromeClient
							.onJsAlert(view, url, message, result) : super
							.onJsAlert(view, url, message, result);
				}

				public boolean onJsConfirm(WebView view, String url,
						String message, JsResult result) {
					return WebViewGsk.this.webChromeClient != null ? WebViewGsk.this.webChromeClient
							.onJsConfirm(view, url, message, result) : super
							.onJsConfirm(view, url, message, result);
				}

				public boolean onJsPrompt(WebView view, String url,
						String message, String defaultValue, JsPromptResult result) {
					return WebViewGsk.this.webChromeClient != null ? WebViewGsk.this.webChromeClient
							.onJsPrompt(view, url, message, defaultValue,
									result) : super.onJsPrompt(view, url,
							message, defaultValue, result);
				}

				public boolean onJsBeforeUnload(WebView view, String url,
						String message, JsResult result) {
					return WebViewGsk.this.webChromeClient != null ? WebViewGsk.this.webChromeClient
							.onJsBeforeUnload(view, url, message, result) : super
							.onJsBeforeUnload(view, url, message, result);
				}

				@SuppressWarnings("deprecation")
				public void onExceededDatabaseQuota(String url,
						String databaseIdentifier, long currentQuota,
						long estimatedSize, long totalUsedQuota,
						WebStorage.QuotaUpdater quotaUpdater) {
					if (WebViewGsk.this.webChromeClient != null) {
						WebViewGsk.this.webChromeClient
								.onExceededDatabaseQuota(url,
										databaseIdentifier, currentQuota,
										estimatedSize, totalUsedQuota,
										quotaUpdater);
					} else {
						super.onExceededDatabaseQuota(url, databaseIdentifier,
								currentQuota, estimatedSize, totalUsedQuota,
								quotaUpdater);
					}
				}

				@SuppressWarnings("deprecation")
				public void onReachedMaxAppCacheSize(long spaceNeeded,
						long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
					if (WebViewGsk.this.webChromeClient != null) {
						WebViewGsk.this.webChromeClient.onReachedMaxAppCacheSize(
								spaceNeeded, totalUsedQuota, quotaUpdater);
					} else {
						super.onReachedMaxAppCacheSize(spaceNeeded,
								totalUsedQuota, quotaUpdater);
					}
				}

				public void onGeolocationPermissionsShowPrompt(String origin,
						GeolocationPermissions.Callback callback) {
					if (WebViewGsk.this.webChromeClient != null) {
						WebViewGsk.this.webChromeClient
								.onGeolocationPermissionsShowPrompt(origin,
										callback);
					} else {
						super.onGeolocationPermissionsShowPrompt(origin,
								callback);
					}
				}

				public void onGeolocationPermissionsHidePrompt() {
					if (WebViewGsk.this.webChromeClient != null) {
						WebViewGsk.this.webChromeClient
								.onGeolocationPermissionsHidePrompt();
					} else {
						super.onGeolocationPermissionsHidePrompt();
					}
				}

				public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
					return WebViewGsk.this.webChromeClient != null ? WebViewGsk.this.webChromeClient
							.onConsoleMessage(consoleMessage) : super
							.onConsoleMessage(consoleMessage);
				}

				public Bitmap getDefaultVideoPoster() {
					return WebViewGsk.this.webChromeClient != null ? WebViewGsk.this.webChromeClient
							.getDefaultVideoPoster() : super
							.getDefaultVideoPoster();
				}

				public View getVideoLoadingProgressView() {
					return WebViewGsk.this.webChromeClient != null ? WebViewGsk.this.webChromeClient
							.getVideoLoadingProgressView() : super
							.getVideoLoadingProgressView();
				}

				@SuppressWarnings("deprecation")
				public void getVisitedHistory(ValueCallback<String[]> callback) {
					if (WebViewGsk.this.webChromeClient != null) {
						WebViewGsk.this.webChromeClient
								.getVisitedHistory(callback);
					}

					// Unlike the other callbacks, the default is called here even when a stored
					// client exists, so both receive the callback.
					super.getVisitedHistory(callback);
				}

			});
		}
	}

	/**
	 * Given a javascript: URL, this runs the script in the current page. It goes to super.loadUrl,
	 * so no loading dialog is started.
	 */
	public void executeJs(String js) {
		super.loadUrl(js);
	}

	/**
	 * Walks inward through wrapper contexts with getBaseContext until it meets an Activity. It
	 * returns null if the chain ends first: an application context, for example, unwraps to a base
	 * context that is not a ContextWrapper.
	 */
	private static Activity findActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/**
	 * Handles navigation when no stored client claimed the URL. It loads the URL through
	 * super.loadUrl, which skips showLoading, and returns true so the WebView does not load it a
	 * second time.
	 */
	protected boolean shouldOverrideUrlLoading(WebView view, String url) {
		super.loadUrl(url);
		return true;
	}

	protected void showLoading() {
		// A new handler is created only when none is pending. A second loadUrl before
		// onPageFinished therefore reuses the existing delayed dialog rather than posting another.
		if (loadingEnable && loadingHandler == null) {
			loadingHandler = new LoadingHandler(this);
			loadingHandler.showLoading();
		}
	}

	protected void hideLoading() {
		// Clearing the field lets the next loadUrl build a new handler and dialog; this handler's
		// hidden dialog is not reused.
		if (loadingHandler != null) {
			loadingHandler.hideLoading();
			loadingHandler = null;
		}
	}

}
