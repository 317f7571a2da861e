/*
 * Drives the start screen: it builds its views from a layout table, signs the player in through
 * the SDK, picks a game server, logs in to it, then downloads and loads resources before handing
 * over to the main view. Server replies arrive in onSuccess and onFailure, keyed by the
 * connection's request code, and each step starts the next one. The server list leads to
 * selectServer and a notice request, the notice reply leads to loginWithTicket, and the user reply
 * leads to a notice page or showDownloadBox. Download progress comes back through
 * onProgressChanged, which ends in checkResourcesAndLoad and, once the assets are read,
 * onLoadComplete. Shared preferences keep the chosen server id between these steps, with -1
 * meaning none.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quararex.ghome.sdk.GHome;
import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.AnimationQueue;
import com.valvirio.guardiancross.lib.Android.BaseLayout;
import com.valvirio.guardiancross.lib.Android.DownloadListener;
import com.valvirio.guardiancross.lib.Android.HandlerTimer;
import com.valvirio.guardiancross.lib.Android.ResDownloader;
import com.valvirio.guardiancross.lib.Android.ViewAnimations;
import com.valvirio.guardiancross.lib.Android.model.InfoResponse;
import com.valvirio.guardiancross.lib.Android.model.ServerListResponseModel;
import com.valvirio.guardiancross.lib.Android.model.ServerListResponseModel.ServerInfo;
import com.valvirio.guardiancross.lib.Android.model.UserModel;
import com.valvirio.guardiancross.lib.Android.service.GCDownloadService;
import com.valvirio.guardiancross.lib.Android.service.GCService;
import com.valvirio.guardiancross.lib.Android.service.GCWakefulService;
import com.valvirio.guardiancross.lib.ability.GameConnection;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.ResultListener;
import com.valvirio.guardiancross.lib.invite.MainView;
import com.valvirio.guardiancross.lib.ui.ButtonDelegate;
import com.valvirio.guardiancross.lib.ui.ImageButtonView;
import com.valvirio.guardiancross.lib.ui.ImageSubView;
import com.valvirio.guardiancross.lib.ui.LayoutBuilder;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.ScrollFrame;
import com.valvirio.guardiancross.lib.ui.SoundScreen;
import com.valvirio.guardiancross.lib.ui.StringTable;

import java.io.File;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.log.AssetLoadListener;
import jp.co.bellatix.log.AssetReader;
import jp.co.bellatix.log.GlUtils;

public class DataScreen extends BaseLayout implements ButtonDelegate,
		com.valvirio.guardiancross.lib.ui.DownloadListener, LoginBonusListener, LoginPageDelegate,
		ResultListener, AssetLoadListener {
	/**
	 * Set once a start is under way; onButtonClicked ignores every button while it is true, and
	 * onBack, onFailed and onFailure clear it again.
	 */
	private boolean starting;
	private ImageSubView bgImage;
	private ImageSubView titleImage;
	private ImageButtonView startButton;
	private ImageButtonView helpButton;
	private ImageSubView copyrightImage;
	private View overlay;
	private HandlerTimer timer;
	private LayoutBuilder layoutBuilder;
	private FrameLayout downloadBox;
	private TextView percentLabel;
	private ResourceDownloader downloader;
	private ImageSubView barImage;
	private FrameLayout dimLayer;
	/**
	 * Makes buildScreen run only once; refresh clears it after removing all views so the screen
	 * can be rebuilt.
	 */
	private boolean built;
	/**
	 * Decided from the user reply; enterMainView adds the login bonus view instead of the main
	 * view while it is set.
	 */
	private boolean showLoginBonus;
	/**
	 * When set before the screen is built, buildScreen schedules a logout in place of the SDK
	 * start-up.
	 */
	private boolean logoutPending;
	private ServerListResponseModel serverList;
	private ScrollFrame serverScroll;
	private ImageButtonView serverBack;
	private GameConnection connection;
	DownloadListener downloadListener;
	Handler handler;
	boolean helpOpen;

	public void setDlDelegate(DownloadListener listener) {
		this.downloadListener = listener;
	}

	public DownloadListener getDlDelegate() {
		return this.downloadListener;
	}

	GHomeServiceConnection serviceConnection;
	private Intent serviceIntent;

	String ticket;
	private String token;
	String userId;
	private String resDir;
	/**
	 * Must be true, with a user model present, before the start button enters the main view.
	 */
	boolean userReady = false;
	/**
	 * Cleared when the main view takes over, so release keeps the shared game data instead of
	 * resetting it.
	 */
	private boolean resetOnRelease = true;

	public DataScreen(Context context) {
		super(context);
		this.showLoginBonus = false;
		this.connection = new GameConnection();
		this.connection.callback = this;
	}

	/**
	 * Writes -1, which showServerList treats as no stored server, so the next server list is shown
	 * instead of picking a server at once.
	 */
	public void resetServerId() {
		SharedPreferences pref = getContext().getSharedPreferences(
				getContext().getPackageName(), 0);
		pref.edit().putInt("serverID", -1).commit();
	}

	@Override
	public void logOnCreate() {
		super.logOnCreate();
		resetServerId();
		SoundScreen.getInstance().stopSounds();
		SoundScreen.getInstance().playBgm("BGM6");
	}

	private void buildScreen() {
		if (!this.built) {
			this.built = true;

			// Create screen elements
			Context context = getContext();
			// Every view on this screen comes from an entry of this layout table, looked up by
			// name.
			this.layoutBuilder = new LayoutBuilder("i_title.csv");
			Rect screenRect = RootViewController.getScreenRect();
			setLayoutParams(AndroidUtil.toLayoutParams(screenRect));
			bgImage = (ImageSubView) this.layoutBuilder.createView("bg");
			addView(bgImage);

			int w = screenRect.width();
			int h = screenRect.height();
			overlay = new View(context);
			overlay.setLayoutParams(AndroidUtil.createLayoutParams(0, 0, w, h));
			overlay.setBackgroundColor(AndroidUtil.argbColor(0.7f, 0.75f,
					0.8f, 1));
			// A zero-length alpha animation kept after it ends makes the overlay fully transparent
			// at once while it still covers the screen, so the intro flashes can later fade it in
			// and out.
			Animation anim = new AlphaAnimation(0, 0);
			anim.setDuration(0);
			anim.setFillAfter(true);
			overlay.startAnimation(anim);
			addView(overlay);

			titleImage = (ImageSubView) this.layoutBuilder.createView("title");
			addView(titleImage);

			copyrightImage = (ImageSubView) this.layoutBuilder
					.createView("copyright");
			addView(copyrightImage);

			helpButton = (ImageButtonView) this.layoutBuilder
					.createView("help_button");
			helpButton.setDelegate(this);
			addView(helpButton);

			startButton = (ImageButtonView) this.layoutBuilder
					.createView("start_button");
			startButton.setEnabled(true);
			startButton.setDelegate(this);
			addView(startButton);

			// Created only here, so scheduleLogout and onLoadComplete do nothing before the screen
			// is built; release sets it back to null.
			handler = new Handler();
			if (logoutPending)
				scheduleLogout();
			else
				initGHome();

			startTitleSequence();
		}
	}

	/**
	 * Shows the progress box only when the downloader reports an out-of-date version; in both
	 * cases it binds the download service with a connection whose owner is this screen.
	 */
	@SuppressLint("NewApi")
	final void showDownloadBox() {
		downloader = new ResourceDownloader();
		if (!downloader.isVersionCurrent()) {
			dimLayer = new FrameLayout(getContext());
			dimLayer.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			dimLayer.setBackgroundColor(AndroidUtil
					.argbColor(0, 0, 0, 0.5f));
			addView(dimLayer);

			ImageSubView boxImage = (ImageSubView) this.layoutBuilder
					.createView("dl_image");
			downloadBox = new FrameLayout(getContext());
			downloadBox.setLayoutParams(AndroidUtil.toLayoutParams(boxImage
					.getRect()));
			// setBackground exists only from API level 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16)
				downloadBox.setBackgroundDrawable(new BitmapDrawable(
						getResources(), boxImage.getImageBitmap()));
			else
				downloadBox.setBackground(new BitmapDrawable(getResources(),
						boxImage.getImageBitmap()));
			dimLayer.addView(downloadBox);

			TextView infoLabel = (TextView) this.layoutBuilder
					.createView("dl_info_label");
			infoLabel.setGravity(Gravity.CENTER);
			infoLabel.setText(StringTable.translate("dl_message"));
			downloadBox.addView(infoLabel);

			// Scales X from 0 to 0 and keeps Y at 1, so the bar starts with no width until the
			// first progress update rescales it.
			Animation anim = new ScaleAnimation(0, 0, 1, 1);
			anim.setFillAfter(true);
			barImage = (ImageSubView) this.layoutBuilder.createView("bar_image");
			barImage.setVisibility(View.INVISIBLE);
			barImage.setAnimation(anim);
			downloadBox.addView(barImage);

			percentLabel = (TextView) this.layoutBuilder
					.createView("percent_label");
			percentLabel.setGravity(Gravity.CENTER);
			downloadBox.addView(percentLabel);

			// An intent and connection left from an earlier call are reused; cancel, release and
			// checkResourcesAndLoad null the connection, so a fresh one is made next time.
			if (this.serviceIntent == null || this.serviceConnection == null) {
				this.serviceIntent = new Intent(getContext(),
						GCDownloadService.class);
				this.serviceConnection = new GHomeServiceConnection();
				this.serviceConnection.owner = this;
			}
			// Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not running.
			getContext().bindService(this.serviceIntent,
					this.serviceConnection, 1);
		} else {
			if (this.serviceIntent == null || this.serviceConnection == null) {
				this.serviceIntent = new Intent(getContext(),
						GCDownloadService.class);
				this.serviceConnection = new GHomeServiceConnection();
				this.serviceConnection.owner = this;
				// Only on this up-to-date path is a newly made connection marked as bound before
				// binding.
				this.serviceConnection.bound = true;
			}
			getContext().bindService(this.serviceIntent,
					this.serviceConnection, 1);
		}
	}

	public void setLogoutPending() {
		this.logoutPending = true;
	}

	// The patch download follows the login that the built screen starts.
	public void startDownload() {
		buildScreen();
	}

	/**
	 * Does nothing until the service has connected and handed over its binder; then it stops the
	 * download and unbinds.
	 */
	public void cancel() {
		if (this.serviceConnection != null && this.serviceConnection.binder != null) {
			this.serviceConnection.binder.stopDownload();
			this.getContext().unbindService(this.serviceConnection);
			this.serviceConnection = null;
		}
	}

	// The patch phase is over: the screen goes on as after its own resource check.
	public void dismiss() {
		checkAccountName();
	}

	/**
	 * A no-op before buildScreen makes the handler and after release; the stored server is cleared
	 * first and the SDK logout runs 200 ms later on the handler.
	 */
	private void scheduleLogout() {
		if (handler != null) {
			resetServerId();
			handler.postDelayed(new LogoutRunnable(this), 200);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Builds and activates only when attached under a parent; otherwise it just stops the
		// intro timer.
		if (this.getParent() != null) {
			buildScreen();
			setActive(true);
		} else if (this.timer != null) {
			this.timer.stop();
			this.timer = null;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.timer != null) {
			this.timer.stop();
			this.timer = null;
		}
	}

	@Override
	public void release() {
		super.release();
		AndroidUtil.removeAllChildren(this);
		if (this.timer != null) {
			this.timer.stop();
			this.timer = null;
		}
		if (this.connection != null) {
			// The callback is detached before the connection is released, so no later reply
			// reaches this released screen.
			this.connection.callback = null;
			this.connection.release();
		}
		this.connection = null;
		this.handler = null;
		// Skipped once the main view has been entered, so the game data it needs survives.
		if (this.resetOnRelease) {
			GameDataManager.getInstance().reset();
		}

		if (this.serviceConnection != null && this.serviceConnection.binder != null) {
			this.serviceConnection.binder.stopDownload();
			this.getContext().unbindService(this.serviceConnection);
			this.serviceConnection = null;
		}

		ResDownloader.cancelAll();
	}

	/**
	 * Forgets the user and the start state, then rebuilds every view from scratch because built is
	 * cleared.
	 */
	public void refresh() {
		this.removeAllViews();
		this.userId = null;
		starting = false;
		built = false;
		buildScreen();
	}

	private void startTitleSequence() {
		// Any running timer is stopped and dropped before a new one is started with IntroRunnable,
		// which calls playIntroAnimation.
		if (timer != null) {
			timer.stop();
			timer = null;
		}

		timer = new HandlerTimer();
		timer.start(new IntroRunnable(this), 8510);
		showStartButtonBlink();
		SoundScreen.getInstance().playBgm("BGM6");
	}

	/**
	 * Also stops the intro timer, so no intro flash plays while the server list covers the title.
	 */
	private void hideStartButton() {
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		this.startButton.clearAnimation();
		this.startButton.setVisibility(INVISIBLE);
	}

	private void showStartButtonBlink() {
		// Fades in after 500 ms, then swings between invisible and opaque every 1000 ms without
		// end; hideStartButton's clearAnimation stops it.
		Animation blink = new AlphaAnimation(0, 1);
		blink.setStartOffset(500);
		blink.setDuration(1000);
		blink.setRepeatMode(Animation.REVERSE);
		blink.setRepeatCount(Animation.INFINITE);
		this.startButton.setVisibility(VISIBLE);
		this.startButton.startAnimation(blink);
	}

	/**
	 * Chains six short alpha flashes on the overlay in an AnimationQueue; nothing happens before
	 * the screen is built.
	 */
	final void playIntroAnimation() {
		if (bgImage != null) {
			bgImage.clearAnimation();
			AnimationQueue queue = new AnimationQueue(overlay);

			Animation animation1 = new AlphaAnimation(0, 0.5f);
			animation1.setDuration(40);
			animation1.setInterpolator(new LinearInterpolator());
			animation1.setFillAfter(true);
			queue.addAnimation(animation1, 2300);

			Animation animation2 = new AlphaAnimation(0.6f, 0);
			animation2.setDuration(100);
			animation2.setInterpolator(new LinearInterpolator());
			animation2.setFillAfter(true);
			queue.addAnimation(animation2, 0);

			Animation animation3 = new AlphaAnimation(0, 0.4f);
			animation3.setDuration(20);
			animation3.setInterpolator(new LinearInterpolator());
			animation3.setFillAfter(true);
			// The offset works out to 5000 - 2440 = 2560, so this wait plus the earlier 2300 wait
			// and the 40 and 100 ms flashes add up to 5000 ms.
			queue.addAnimation(animation3, 5000 - (0 + 2300 + 40 + 0 + 100));

			Animation animation4 = new AlphaAnimation(0.2f, 0);
			animation4.setDuration(40);
			animation4.setInterpolator(new LinearInterpolator());
			animation4.setFillAfter(true);
			queue.addAnimation(animation4, 0);

			Animation animation5 = new AlphaAnimation(0, 0.6f);
			animation5.setDuration(20);
			animation5.setInterpolator(new LinearInterpolator());
			animation5.setFillAfter(true);
			queue.addAnimation(animation5, 100);

			Animation animation6 = new AlphaAnimation(0.3f, 0);
			animation6.setDuration(900);
			animation6.setInterpolator(new LinearInterpolator());
			animation6.setFillAfter(true);
			queue.addAnimation(animation6, 10);

			// A repeat count of 0 plays the chain once.
			queue.setRepeatCount(0);
			queue.startSequence();
		}
	}

	@Override
	public final void onButtonClicked(View target) {
		GlUtils.logInfo(DataScreen.class.getSimpleName(), "isStart = "
				+ starting);
		if (!starting) {
			Context context = getContext();
			if (this.startButton == target) {
				// Without a user id, start only schedules a logout; with one, it enters the main
				// view once the user is ready and loaded, and otherwise does nothing.
				if (this.userId == null || this.userId.isEmpty())
					scheduleLogout();
				else if (this.userReady
						&& GameDataManager.getInstance().userModel != null) {
					starting = true;
					enterMainView();
				}
			} else if (this.helpButton == target && !helpOpen) {
				helpOpen = true;
				String url = StringTable.translate("help_url");
				// The user id is joined with &, after whatever query the translated help URL
				// already has.
				if (userId != null && !userId.isEmpty())
					url = url + "&user=" + userId;
				TitleWebView webview = new TitleWebView(context).open(url);
				webview.setTitlewebViewDelegate(new HelpCloseDelegate(this));
				addView(webview);
			} else if (target instanceof ImageButtonView) {
				// Server rows and the back button carry Integer tags set in showServerList;
				// untagged buttons are ignored.
				Integer tag = (Integer) target.getTag();
				if (tag != null) {
					// Back button of the server list
					if (tag == 98765) {
						removeView(this.serverBack);
						removeView(this.serverScroll);
						titleImage.setVisibility(VISIBLE);
						helpButton.setVisibility(VISIBLE);
						scheduleLogout();
					} else {
						ServerInfo sinfo = null;
						// Only an id present in the loaded list is accepted; an unknown tag
						// changes nothing.
						for (ServerInfo info : this.serverList.serverlist) {
							if (info.id == tag) {
								sinfo = info;
								break;
							}
						}
						if (sinfo != null) {
							SharedPreferences pref = getContext()
									.getSharedPreferences(
											getContext().getPackageName(), 0);
							// Storing the id lets showServerList select this server directly the
							// next time a list arrives.
							pref.edit().putInt("serverID", tag).commit();
							selectServer(sinfo);
						}
					}
				}
			}
		}
	}

	@Override
	public void onLoginSuccess(LoginPage loginPage) {
		enterMainView();
	}

	@Override
	public void onBack(LoginPage loginPage) {
		// Returns to the start state: forgets the user, logs out and lets the start button work
		// again.
		this.userId = null;
		scheduleLogout();
		showStartButtonBlink();
		starting = false;
	}

	@Override
	public void onTransferRequested(LoginPage loginPage) {
		GHome.getInstance().logout(RootViewController.getInstance(),
				new SdkLogoutCallback(this));
	}

	@Override
	public void onNewAccountRequested(LoginPage loginPage) {
		LoginPage creator = new LoginPage(getContext());
		creator.buildTransfer();
		creator.setTitleViewDelegate(this);
		addView(creator);
	}

	@Override
	public void onSuccess(GameConnection connection) {
		if (connection != null) {
			switch (connection.requestCode) {
			// Request code 1 carries the server list.
			case 1:
				if (connection.isSuccess()) {
					this.serverList = ((ServerListResponseModel) connection.response);
					showServerList();
				}
				break;
			// The reply to code 58 gives a bulletin URL, kept as noteText, and a token that
			// loginWithTicket prefers; a set titleText shows that page first.
			case 58:
				if (connection.isSuccess()) {
					String url = ((InfoResponse) connection.response).bulletinUrl;
					GameDataManager.getInstance().noteText = url;
					token = ((InfoResponse) connection.response).token;
					if (GameDataManager.getInstance().titleText != null)
						showNoticeWebView();
					else
						loginWithTicket();
				}
				break;
			case 2:
				if (connection.isSuccess()) {
					UserModel userModel = (UserModel) this.connection.response;
					// Only a ret of 0 is treated as a logged-in user.
					if (userModel.ret == 0) {
						SharedPreferences pref = getContext()
								.getSharedPreferences(
										getContext().getPackageName(), 0);
						// resDir defaults to the current bin directory; checkResourcesAndLoad
						// loads only if the two still match.
						this.resDir = pref.getString("resDir",
								ResDownloader.getBinDirectory());
						this.resDir = AndroidUtil.fixEmulatedPath(this.resDir);
						// Reports the stored server id to the SDK as the area, "-1" when none is
						// stored.
						GHome.getInstance().loginArea((Activity) getContext(),
								String.valueOf(pref.getInt("serverID", -1)));
						GameDataManager.getInstance().userModel = userModel;

						// When MainQuest is not above zero the flag keeps its earlier value, false
						// unless an earlier reply set it.
						if (Integer.valueOf(GameDataManager.getInstance().userModel.variables
								.get("MainQuest")) > 0) {
							if (!GameDataManager.getInstance().userModel.userInfo.todayRewardTaken)
								showLoginBonus = true;
							else
								showLoginBonus = false;
						}
						// An empty or missing notice goes straight to the download box; otherwise
						// the notice page is shown first.
						if (GameDataManager.getInstance().noteText == null
								|| GameDataManager.getInstance().noteText
										.isEmpty())
							showDownloadBox();
						else {
							TitleWebView webview = new TitleWebView(
									getContext())
									.open(GameDataManager.getInstance().noteText);
							webview.setTitlewebViewDelegate(new WebViewCloseListener(
									this, webview));
							addView(webview);
						}
					}
				} else if (connection.response.ret == 1007) {
					this.token = null;
					initGHome();
				}
				break;
			}
		}
	}

	final void onWebViewClosed() {
		showDownloadBox();
	}

	final void checkLogin() {
		GHome.getInstance().login(RootViewController.getInstance(),
				new SdkUserCallback(this));
	}

	private void showNoticeWebView() {
		TitleWebView webview = new TitleWebView(getContext())
				.open(GameDataManager.getInstance().titleText);
		webview.setTitlewebViewDelegate(new WebViewCloseRefreshListener(this,
				webview));
		addView(webview);
	}

	/**
	 * Sends the ticket and user id to the server whose URL selectServer set just before.
	 */
	private void getGCNotice() {
		this.connection.requestTicketLogin(this.ticket, this.userId);
		this.connection.reconnect();
	}

	@Override
	public void onFailure(GameConnection connection) {
		// A failure of any of the three login-chain requests returns to the start state and
		// forgets the user, token and stored server; other request codes are ignored.
		if ((1 == connection.requestCode) || (2 == connection.requestCode)
				|| (58 == connection.requestCode)) {
			this.userId = null;
			token = null;
			resetServerId();
			showStartButtonBlink();
			starting = false;
		}
	}

	private void loginWithTicket() {
		// Sends the saved token if there is one, otherwise the SDK ticket; the first flag is true
		// exactly when the ticket is sent.
		GameDataManager.getInstance().label = this.userId;
		this.connection.requestLogin(token == null ? true : false, (token != null ? token : this.ticket), this.userId,
				RootViewController.pushId);
		this.connection.reconnect();
	}

	public void enterMainView() {
		// Starts the background service with a notification key before this screen is left.
		Intent serviceIntent = new Intent(getContext(), GCService.class);
		serviceIntent.putExtra(GCWakefulService.notifyIdKey, GCWakefulService.huntFullId);
		getContext().startService(serviceIntent);

		GameDataManager.getInstance().reloadUser();
		Context context = getContext();
		// With a pending login bonus only the bonus view is added and resetOnRelease stays true;
		// otherwise the main view replaces this screen and the shared data is kept.
		if (showLoginBonus) {
			SoundScreen.getInstance().playBgm("BGM1");
			addView(new LoginBonusView(context, this));
		} else {
			resetOnRelease = false;
			MainView mainView = new MainView(context);
			RootViewController.getInstance().changeViewAsync(mainView, true);
		}
	}

	/**
	 * The reply comes back to this screen through onSuccess or onFailure.
	 */
	final void requestDlcServer() {
		this.connection.requestServerList("http://dlc.example/");
		this.connection.reconnect();
	}

	private void showServerList() {
		SharedPreferences pref = getContext().getSharedPreferences(
				getContext().getPackageName(), 0);
		int serverId = pref.getInt("serverID", -1);
		// A stored server that is still in the list is selected at once and the list is never
		// shown.
		if (serverId != -1) {
			for (ServerInfo info : this.serverList.serverlist) {
				if (info.id == serverId) {
					selectServer(info);
					return;
				}
			}
		}
		LayoutBuilder builder = new LayoutBuilder("i_title.csv");

		this.serverScroll = ((ScrollFrame) builder.createView("server_scroll"));
		this.titleImage.setVisibility(INVISIBLE);
		this.helpButton.setVisibility(INVISIBLE);
		hideStartButton();
		this.serverBack = ((ImageButtonView) builder.createView("server_back"));
		this.serverBack.setTag(Integer.valueOf(98765));
		this.serverBack.delegate = this;
		addView(this.serverBack);

		// Rows start 40 down and stack by each row's layout height; e.g. three rows 100 high end
		// at 340, and a scroll frame 400 high keeps 400 as content height, so the content is never
		// shorter than the frame.
		int top = 40;
		for (ServerInfo info : this.serverList.serverlist) {
			ImageSubView item = (ImageSubView) builder
					.createView("server_view");
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item
					.getLayoutParams();
			params.topMargin = top;
			item.setLayoutParams(params);
			this.serverScroll.addView(item);

			ImageButtonView button = (ImageButtonView) builder
					.createView("server_button");
			Rect rect = builder.getRect("server_button");
			// The server id doubles as the button tag that onButtonClicked matches.
			button.setTag(Integer.valueOf(info.id));
			button.setClipChildren(false);
			button.delegate = this;
			item.addView(button);

			ImageSubView status = (ImageSubView) builder
					.createView("server_status");
			// The status image name is built from the server's status id.
			status.setImageBitmap(ResourceDownloader.loadBitmap(GlUtils
					.formatLocalized("title_server_status_%d.png",
							new Object[] { Integer.valueOf(info.status_id) })));
			button.addView(status);

			TextView namelabel = (TextView) builder
					.createView("server_name");
			namelabel.setText(info.name);
			button.addView(namelabel);

			String brief = info.brief;
			if ((brief != null) && (!brief.isEmpty())) {
				ImageSubView briefbg = (ImageSubView) builder
						.createView("server_briefbg");
				Rect rectbrief = builder.getRect("server_briefbg");
				// The brief background and label are shifted by the button's rect offset so they
				// line up with the button inside the row.
				briefbg.moveTo(rect.left + rectbrief.left, rect.top
						+ rectbrief.top);
				item.addView(briefbg);

				TextView briefLabel = (TextView) builder
						.createView("server_brief");
				FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) briefLabel
						.getLayoutParams();
				params1.setMargins(params1.leftMargin + rect.left,
						params1.topMargin + rect.top, params1.rightMargin,
						params1.bottomMargin);
				briefLabel.setLayoutParams(params1);
				briefLabel.setSingleLine(true);
				briefLabel.setText(brief);
				item.addView(briefLabel);
			}
			top += params.height;
		}
		Rect rectscroll = this.serverScroll.getRect();
		if (rectscroll.height() > top)
			top = rectscroll.height();
		this.serverScroll
				.setContentSize((float) rectscroll.width(), (float) top);
		addView(this.serverScroll);
	}

	private void selectServer(ServerInfo currentServer) {
		String url = currentServer.access_address;
		if (url != null) {
			if (!url.contains("http://") && !url.contains("https://")) {
				url = "http://" + url;
			}
			ServerUrls.setCurrentUrl(url);
			removeView(this.serverScroll);
			removeView(this.serverBack);
			titleImage.setVisibility(VISIBLE);
			helpButton.setVisibility(VISIBLE);
			getGCNotice();
		} else {
			// A server without an address shows the error dialog and hides the indicator instead
			// of logging in.
			RootViewController.showMessageDialog(null);
			RootViewController.showIndicator(false);
		}
	}

	/**
	 * Needs userModel, which the user reply sets; a missing or empty name opens the account page,
	 * otherwise the title sequence starts again.
	 */
	public void checkAccountName() {
		RootViewController.showIndicator(false);
		if ((GameDataManager.getInstance().userModel.userInfo.name == null)
				|| (GameDataManager.getInstance().userModel.userInfo.name
						.isEmpty())) {
			LoginPage creator = new LoginPage(getContext());
			creator.buildNewAccount();
			creator.setTitleViewDelegate(this);
			addView(creator);
		} else {
			startTitleSequence();
		}
	}

	final void initGHome() {
		// Once the SDK is initialised the floating icon is shown and login is called directly;
		// before that, initialize runs with SdkLoginCallback.
		if (RootViewController.sdkInitialized)
			GHome.getInstance().showFloatIcon(RootViewController.getInstance(), true,
					0);
		if (!RootViewController.sdkInitialized)
			GHome.getInstance().initialize(RootViewController.getInstance(),
					"YOUR_GHOME_APP_ID", new SdkLoginCallback(this));
		else
			GHome.getInstance().login(RootViewController.getInstance(),
					new SdkUserCallback(this));
	}

	@Override
	public void onClosed() {
		// Same hand-over as the non-bonus branch of enterMainView, keeping the shared data.
		resetOnRelease = false;
		MainView mainView = new MainView(getContext());
		RootViewController.getInstance().changeViewAsync(mainView, true);
	}

	@Override
	public void onFailed() {
		// Lets the start button work again.
		this.starting = false;
	}

	@Override
	public void onProgressChanged(ResourceDownloader r) {
		// Progress is drawn only while downloading; a call when not downloading hides the dim
		// layer and goes on to load at once.
		if ((r != null) && (r.downloading)) {
			dimLayer.setVisibility(VISIBLE);
			// The label truncates progress and the bar scales it to 0..1: 42.7 shows "42%" and
			// widens the bar to 0.427.
			percentLabel.setText(GlUtils.formatLocalized("%d%%",
					Integer.valueOf((int) r.progress)));
			Animation animation = ViewAnimations.createScaleAnimation(
					barImage, 0.2f, r.progress / 100.0f, 1f, 0f, 0f);
			barImage.startAnimation(animation);
			barImage.setVisibility(VISIBLE);
			// Only a progress of exactly 100 finishes the download through this branch.
			if (r.progress == 100f) {
				dimLayer.setVisibility(INVISIBLE);
				checkResourcesAndLoad();
			}
		} else {
			if (dimLayer != null)
				dimLayer.setVisibility(INVISIBLE);
			checkResourcesAndLoad();
		}
	}

	@Override
	public void onFailed(ResourceDownloader r) {
		dimLayer.setVisibility(INVISIBLE);
		// Without a listener the error dialog is shown; with one, the failure is passed on as
		// error -1.
		if (this.downloadListener == null) {
			RootViewController.showMessageDialog(null);
			RootViewController.showIndicator(false);
		} else {
			this.downloadListener.onError(-1, null);
		}
	}

	private void checkResourcesAndLoad() {
		String newDir = ResDownloader.getBinDirectory();
		File dirCheckerPath = new File(newDir);
		// Loads assets only when the bin directory exists and matches, ignoring case, the resDir
		// saved at login; otherwise an error dialog is shown and the download service is unbound.
		if ((dirCheckerPath.exists() && dirCheckerPath.isDirectory())
				&& (newDir.equalsIgnoreCase(resDir))) {
			RootViewController.showIndicator(true);
			AssetReader.getInstance().load(RootViewController.getAppContext(),
					dirCheckerPath.getPath(), this);
		} else {
			RootViewController
					.showMessageDialog(RootViewController.getExternalPath() != AndroidUtil
							.checkSdCard() ? StringTable
							.translate("no_sdcard") : null);
			RootViewController.showIndicator(false);
			if (serviceConnection != null) {
				this.getContext().unbindService(this.serviceConnection);
				this.serviceConnection = null;
			}
		}
	}

	@Override
	public void onLoadComplete() {
		// Posting runs ResourceInitRunnable on the handler made in buildScreen; after release the
		// handler is null and nothing runs.
		if (this.handler != null) {
			handler.post(new ResourceInitRunnable(this));
		}
	}

	public void onLoadError() {
	}
}
