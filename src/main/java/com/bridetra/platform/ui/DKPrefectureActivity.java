/*
 * Shows a remote web page inside a WebView, with a loading panel, an error panel with a retry
 * button, and a title that follows the current page. onCreate builds the start URL once into the
 * url field. initView then binds the views, creates the Handler, and either shows the error panel
 * or calls loadPage, which installs the WebViewClient and the JavaScript bridge. The loading panel
 * goes up on every page start. It comes down in onPageFinished for pages whose URL lacks
 * "sdks?id=", but for the start page only when page script calls loadingEnd on the bridge, which
 * reaches the main thread through the Handler.
 */
package com.bridetra.platform.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.util.DkNoProguard;
import com.bridetra.platform.util.m;
import com.bridetra.platform.util.q;

import java.net.MalformedURLException;
import java.net.URL;

public class DKPrefectureActivity extends DKBaseActivity{

	private WebView webView;
	private LinearLayout progressLayout;
	private LinearLayout errorLayout;
	TextView titleView;
	private FrameLayout contentView;
	Handler handler;
	private ImageView closeButton;
	/**
	 * Start URL from buildUrl. onPageStarted compares each started URL to it with equals, so the
	 * game title appears only when a load starts at exactly this string.
	 */
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(m.a(DKPrefectureActivity.this, "dk_user_prefecture_web"));
		url = buildUrl();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the application context on the DkPlatform singleton only when none is set yet, so a
		// context that is already set is never replaced.
		if (DkPlatform.getInstance().getApplicationContext() == null) {
			DkPlatform.getInstance().setApplicationContext(this.getApplicationContext());
		}
	}

	final void initView() {
		// A new Handler is made on each call, including each retry from showError, and loadingEnd
		// posts through whichever one was made last.
		handler = new Handler();
		com.bridetra.platform.util.e.a().b(this);
		progressLayout = (LinearLayout) findViewById(m.e(DKPrefectureActivity.this, "dk_layout_progress_prefecture"));
		contentView = (FrameLayout) findViewById(m.e(DKPrefectureActivity.this, "bookstore_contentview"));
		// Runs as soon as progressLayout and contentView are bound, so the loading panel is up
		// before any load begins.
		showLoading();
		titleView = (TextView) findViewById(m.e(DKPrefectureActivity.this, "dk_tv_title"));
		closeButton = (ImageView) findViewById(m.e(DKPrefectureActivity.this, "dk_payment_iv_close"));
		webView = (WebView) findViewById(m.e(DKPrefectureActivity.this, "dk_web_view_prefecture"));
		errorLayout = (LinearLayout) findViewById(m.e(DKPrefectureActivity.this, "dk_layout_net_error"));
		webView.getSettings().setJavaScriptEnabled(true);
		closeButton.setOnClickListener(closeListener);
		titleView.setText(String.format(getString(m.b(DKPrefectureActivity.this, "dk_prefecture_game_title")), q.b(DKPrefectureActivity.this)));
		// When com.bridetra.platform.i.b_2.b() returns false, no page is loaded and the retry
		// panel is shown instead.
		if (!com.bridetra.platform.i.b_2.b()) {
			showError();
		} else {
			loadPage();
		}
	}
	
	private void loadPage() {
		webView.loadUrl(url);
		errorLayout.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		FastChargeJSBridge bridge = new FastChargeJSBridge(this);
		webView.addJavascriptInterface(bridge, "DkPrefectureFastChargeJSBridge");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			@SuppressLint("NewApi")
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Any SSL certificate error cancels that load instead of proceeding.
				handler.cancel();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Stays empty when the URL cannot be parsed, so the ".apk" test below is false and
				// only the scheme prefixes can send the URL out.
				String path = "";
				try {
					path = new URL(url).getPath();
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
				if (url.startsWith("mailto:") || url.startsWith("tel:")
						|| path.endsWith(".apk")) {
					try {
					if (url.startsWith("tel:")) {
						Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(i);
					} else if (url.startsWith("mailto:")) {
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
						emailIntent.setData(Uri.parse(url));
						startActivity(Intent.createChooser(emailIntent, ""));
					} else {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					view.loadUrl(url);
				}
				// Always true, because every URL is either sent to an app or loaded here
				// explicitly with view.loadUrl.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showLoading();
				if (DKPrefectureActivity.this.url.equals(url)) {
					titleView.setText(String.format(
							getString(m.b(DKPrefectureActivity.this,
									"dk_prefecture_game_title")),
							q.b(DKPrefectureActivity.this)));
				} else {
					// The int overload of setText looks the value up as a string resource, and
					// unlike the game title it is given no format argument.
					titleView.setText(m.b(DKPrefectureActivity.this,
							"dk_prefecture_other_title"));
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// buildUrl puts "#sdks?id=" in the start URL, so the start page keeps the loading
				// panel until the page calls loadingEnd, while any other page hides it here.
				boolean isDetailsUrl = isPrefectureUrl(url);
				if (!isDetailsUrl) {
					hideLoading();
				}
			}
		});
	}
	/**
	 * 网络和网页加载问题显示
	 */
	private void showError() {
		// Looked up on each call. Its listener reruns all of initView, which rebinds every view,
		// makes a new Handler and checks again before loading.
		Button button = (Button) findViewById(m.e(DKPrefectureActivity.this, "dk_btn_prefecture_retry"));
		errorLayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initView();
			}
		});
	}
	/**
	 * 拼装地址
	 */
	private String buildUrl() {
		// Example: with app id 42 the URL ends in "&gameid=42#sdks?id=42". Values are concatenated
		// without URL encoding, and a null value becomes the text "null".
		return "https://api.m.bridetra.com/agame/?fr=bridetra_wapgame_sdk&pageid=Oxos2yrt&usid="
				+ com.bridetra.platform.f.b_2.h().b() + "&clientid=" + DkPlatform.getInstance()
				.getGameSettings().getmAppkey()
				+ "&gameid=" + DkPlatform.getInstance().getGameSettings().getmAppid()
				+ "#sdks?id=" + DkPlatform.getInstance().getGameSettings().getmAppid();

	}
	/**
	 * 显示页面加载
	 */
	final void showLoading() {
		progressLayout.setVisibility(View.VISIBLE);
		// Hides contentView while loading; hideLoading reverses both visibilities.
		contentView.setVisibility(View.GONE);
	}
	/**
	  * 隐藏页面加载
	  */
	final void hideLoading() {
		progressLayout.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	private boolean isPrefectureUrl(String uri) {
		return uri.contains("sdks?id=");

	}
	/**
	 * Page script can call its public methods under the name "DkPrefectureFastChargeJSBridge",
	 * which loadPage registers.
	 */
	class FastChargeJSBridge implements DkNoProguard{

		final DKPrefectureActivity activity;
		
		FastChargeJSBridge(DKPrefectureActivity activity) {
			this.activity = activity;
		}
		/**
		 * DkPrefectureFastChargeJSBridge.loadingEnd()
		 */
		public void loadingEnd(){
			// Bridge methods are called off the main thread, so the view change is posted to the
			// activity's Handler, which initView creates on the main thread.
			activity.handler.post(new Runnable() {
				
				@Override
				public void run() {
					activity.hideLoading();
				}
			});
		}
	}
	private View.OnClickListener closeListener = new g(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes this activity to com.bridetra.platform.util.e.a().a, where initView passed it to
		// e.a().b.
		com.bridetra.platform.util.e.a().a(DKPrefectureActivity.this);
	}
}
