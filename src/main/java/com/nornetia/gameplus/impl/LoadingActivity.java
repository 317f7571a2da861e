/*
 * Shows the first login screen, choosing its layout, orientation and fullscreen flag from Assembly
 * settings, and on creation tries an automatic login with the stored user id and auto key. The
 * auto-login callback reports its outcome only by posting message codes through sendMessage to a
 * main-looper Handler. That handler shows or hides the progress dialog and, on success or failure,
 * reports to the static LoginUI.callback and, on success, to Unity3dWrapper. The login buttons
 * open the fuller login UI only once the agreement box is checked.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.my_autoLoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.belvatro.android.gt.sdk.push.util.ResourceUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页
 * 
 */
public class LoadingActivity extends Activity {

	/**
	 * Message codes handled by mHandler; all four values differ, so each what value selects
	 * exactly one case.
	 */
	private static final int SHOW_PROGRESS = 0;
	private static final int REMOVE_PROGRESS = 1;
	
	private static final int MESSAGE_LOGIN_SUCCESS = 1001;
	private static final int MESSAGE_LOGIN_FAILURE = 1002;
	
	private static final String AGREEMENT_FILE = "agreement.html";

	/**
	 * Static, and replaced on every onCreate, so it refers to the most recently created
	 * instance until that instance is destroyed.
	 */
	public static ILoginSuccessEvent event = null;

	/**
	 * The listener this instance put into the static event field, kept so onDestroy can tell
	 * whether the static still holds this instance's listener.
	 */
	private ILoginSuccessEvent mEvent;

	/**
	 * Created in initUI as non-cancelable, shown and hidden through mHandler messages, and
	 * dismissed in onStop.
	 */
	ProgressDialog mProgressDialog;
	private Button mGplusLogin;
	private Button mSndaLogin;
	private TextView mAgreement;
	CheckBox mAgreementCheck;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Fullscreen mode uses the portrait app layout and sets the window fullscreen flag only
		// when appFullScreen is also set; otherwise the window is always fullscreen and the layout
		// and orientation follow isPortrait.
		if (Assembly.isFullscreen) {
			// 全屏
			if (Assembly.appFullScreen) {
				// app全屏
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			int id = ResourceUtil.getLayoutId(this, "gl_login_first_app");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(id);

		} else {

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Assembly.isPortrait) {
				// 竖屏
				int id = ResourceUtil.getLayoutId(this,
						"gl_login_first_portrait");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setContentView(id);
			} else {
				// 横屏
				int id = ResourceUtil.getLayoutId(this, "gl_login_first");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(id);
			}
		}
		// initUI creates the progress dialog and finds the views that the handlers and onStop use
		// later.
		initUI();
		autoLogin();
		
		// Exposes a listener through the static field so code holding LoadingActivity.event can
		// close this screen after a login when closeLoadingWindowAfterLogin is set.
		event = new ILoginSuccessEvent() {
			
			@Override
			public void onEvent() {
				if(Assembly.closeLoadingWindowAfterLogin){
					LoadingActivity.this.finish();
				}
			}
		};
		mEvent = event;
	}

	@Override
	public void onStop() {
		super.onStop();
		mProgressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// Clears the static field only if it still holds this instance's listener; if a newer
		// instance has already replaced it, clearing it would drop that instance's listener.
		if (event == mEvent) {
			event = null;
		}
		mEvent = null;
		super.onDestroy();
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		LoginInfoModel loginInfo = GamePlus.getLoginInfo(this);
		final String userid = loginInfo.getUserid();
		final String autokey = loginInfo.getAutokey();
		final String phone = loginInfo.getPhone();
		// Auto login needs both a stored user id and auto key; with either missing the method
		// returns before any progress message is posted.
		if (StringUtils.isNull(userid) || StringUtils.isNull(autokey)) {
			return;
		}
		my_autoLoginCallback loginCallback = new my_autoLoginCallback() {
			@Override
			public void callback(Map<?, ?> map) {
				
				// A null map or a missing code is treated as a network timeout, and any code other
				// than the string "0" shows the server's message.
				if (map == null || map.get("code") == null) {
					ToastUtil.showMessage(LoadingActivity.this, "网络超时，请稍候再试。");
					sendMessage(MESSAGE_LOGIN_FAILURE);
				} else if (!"0"
						.equals(map.get("code"))) {
					ToastUtil.showMessage(LoadingActivity.this,
							map.get("message") + "");
					sendMessage(MESSAGE_LOGIN_FAILURE);
				} else {
					// On code "0", data is decrypted with Config.RANDOM_KEY; if decryption throws,
					// newresult stays the empty string and the JSON binding below decides the
					// outcome.
					String result = (String) map.get("data");
					String newresult = "";
					try {
						newresult = DESUtil.des3decrypt(result,
								Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
					}
					LoginInfoModel model = JsonUtils.bindData(newresult,
							LoginInfoModel.class);

					if (model == null) {
						ToastUtil.showMessage(LoadingActivity.this,
								"请求数据错误");
						sendMessage(MESSAGE_LOGIN_FAILURE);
					} else if ("1".equals(model
							.getResult())) {
						ToastUtil.showMessage(LoadingActivity.this,
								model.getMessage() + "");
						// 登录失败后清除历史的登陆缓存
						sendMessage(MESSAGE_LOGIN_FAILURE);
					} else {
						// The phone read before the request is copied onto the new model so the
						// saved info keeps it; MESSAGE_LOGIN_SUCCESS later reads the phone back
						// from this saved info.
						model.setPhone(phone);
						GamePlus.setLoginInfo(LoadingActivity.this, model);

						String activation = JsonUtils.getValue(newresult,
								"activation");
						// An activation value of "1" counts as failure even though the login info
						// was just saved, so the failure handler clears it again.
						if ("1".equals(activation)) {
							ToastUtil.showMessage(LoadingActivity.this,
									"需要激活,请重新登录");
							// activation
							sendMessage(MESSAGE_LOGIN_FAILURE);
						} else {
							ToastUtil.showMessage(LoadingActivity.this,
									"自动登录成功");
							sendMessage(MESSAGE_LOGIN_SUCCESS);
						}
					}
				}
				// Posted after the result message on every path, so the result is handled before
				// the progress dialog is hidden.
				sendMessage(REMOVE_PROGRESS);
			}
		};
		// The progress dialog is requested before the request starts; the callback's
		// REMOVE_PROGRESS hides it on every outcome.
		sendMessage(SHOW_PROGRESS);
		GamePlus.my_autoLogin(this, loginCallback, userid, autokey);
	}

	private void initUI() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(ResourceUtil.getStringId(this,"gl_waitting")));
		mProgressDialog.setCancelable(false);
		mGplusLogin = (Button) findViewById(ResourceUtil.getId(this,
				"gl_btn_login_gplus"));
		mSndaLogin = (Button) findViewById(ResourceUtil.getId(this,
				"gl_btn_login_snda"));
		mAgreement = (TextView) findViewById(ResourceUtil.getId(this,
				"gl_text_agreement"));
		mAgreementCheck = (CheckBox) findViewById(ResourceUtil.getId(this,
				"gl_check_agreement"));
		mAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

	
		mGplusLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both login buttons do nothing but show a toast until the agreement box is
				// checked.
				if (!mAgreementCheck.isChecked()) {
					ToastUtil.showMessage(LoadingActivity.this, "请先同意用户协议");
					return;
				}

				// Fullscreen mode opens LoginActivity with CLEAR_TOP; otherwise a LoginDialog is
				// shown over this screen with the callback stored by LoginUI.showUI.
				if (Assembly.isFullscreen) {
					Intent intent = new Intent(LoadingActivity.this,
							LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					LoginDialog dialog = new LoginDialog(LoadingActivity.this,
							ResourceUtil.getStyleId(LoadingActivity.this,
									"gl_dialog_login"), LoginUI.callback);
					LoginDialog.hasShowDialog = false;
					dialog.show();
				}
			}
		});


		mSndaLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mAgreementCheck.isChecked()) {
					ToastUtil.showMessage(LoadingActivity.this, "请先同意用户协议");
					return;
				}
				
				if(Assembly.isFullscreen){
				}else{
					
				}
			}
		});
		mAgreement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The agreement dialog builds its content in its own onCreate, loading the bundled
				// HTML into a WebView; touches outside it do not close it, the close button does.
				Dialog dialog = new Dialog(LoadingActivity.this,
						ResourceUtil.getStyleId(LoadingActivity.this,
								"gl_dialog_agreement")) {
					@Override
					protected void onCreate(Bundle savedInstanceState) {
						super.onCreate(savedInstanceState);
						int layoutId = ResourceUtil.getLayoutId(
								LoadingActivity.this, "gl_login_agreement");
						setContentView(layoutId);
						Button close = (Button) findViewById(ResourceUtil
								.getId(LoadingActivity.this, "gl_button_close"));
						WebView web = (WebView) findViewById(ResourceUtil.getId(LoadingActivity.this,"gl_web_agreement"));
						web.loadUrl("file:///android_asset/"+AGREEMENT_FILE);
						close.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dismiss();
							}
						});
						setCanceledOnTouchOutside(false);
					}
				};
				dialog.show();
			}
		});
	}

	/**
	 * Bound to the main looper so dialog and callback work runs on the UI thread whichever thread
	 * posts the message.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS:
				mProgressDialog.show();
				// The key listener swallows only the search key; since the dialog is
				// non-cancelable, back does not close it either.
				mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
				
				break;
			case REMOVE_PROGRESS:
				// Dropping any queued SHOW_PROGRESS keeps a late show from reopening the dialog
				// after the result; hide keeps the dialog object for the next show.
				mHandler.removeMessages(SHOW_PROGRESS);
				mProgressDialog.hide();
				break;
			case MESSAGE_LOGIN_SUCCESS:
				// Success reads phone, ticket and userid back from the login info the callback
				// just saved and reports code 0 with them to the Java callback, if set, and to
				// Unity.
				Map<String,String> map = new HashMap<String,String>();
				LoginInfoModel loginInfo = GamePlus.getLoginInfo(LoadingActivity.this);
				String phone = loginInfo.getPhone();
				String ticket = loginInfo.getTicket();
				String userid = loginInfo.getUserid();
				map.put("phone", phone);
				map.put("ticket", ticket);
				map.put("userid", userid);
				if(LoginUI.callback != null)
					LoginUI.callback.callback(0, "", map);
				
				Unity3dWrapper.sendMessage(
						"GLLoginCallback",
						Unity3dWrapper.getLoginCallbackToJson(0, "", map));
				if(Assembly.closeLoadingWindowAfterLogin){
					LoadingActivity.this.finish();
				}
				break;
			// Failure reports -1 with no map and clears the saved login info.
			case MESSAGE_LOGIN_FAILURE:
				if(LoginUI.callback != null)
					LoginUI.callback.callback(-1, "", null);
				
				GamePlus.setLoginInfo(LoadingActivity.this,
						null);
				break;

			}
		}
	};

	/**
	 * Every state change on this screen passes through here, so it is handled on the main thread
	 * in posting order.
	 */
	protected final void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and, if a login callback is set, reports code 1 with an empty
		// map; returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			this.finish();
			if(LoginUI.callback != null)
				this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						LoginUI.callback.callback(1, "用户退出", new HashMap<String,String>());
					}
				});
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Implemented in onCreate and exposed through the static event field.
	 */
	public interface ILoginSuccessEvent {
		void onEvent();
	}
}
