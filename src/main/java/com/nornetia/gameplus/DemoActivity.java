/*
 * Android demo screen for the GamePlus SDK. onCreate turns on logging, initialises the SDK, shows
 * the stored user info and gives each button a click listener that calls one GamePlus method with
 * a callback. Most callbacks only show toasts. Login and logout results go through sendMessage to
 * mHandler, which runs on the main thread, refreshes the user text and, after a login result,
 * shows the demo panel. Layout and view ids are looked up by resource name through ResourceUtil,
 * so those names must match the packaged resources.
 */
package com.nornetia.gameplus;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.my_activateCallback;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.util.JsonUtils;
import com.belvatro.android.gt.sdk.push.util.ResourceUtil;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.Map;

public class DemoActivity extends Activity {

	/**
	 * Message codes read by the switch in mHandler: MyLoginCallback sends the first two, and the
	 * logout callback sends LOGIN_OUT.
	 */
	public static final int LOGIN_SUCCESS = 0;
	public static final int LOGIN_FAILURE = 1;
	public static final int LOGIN_OUT = 2;

	/**
	 * Filled by updateUserInfo; view_demo is the panel that mHandler makes visible once a login
	 * result arrives.
	 */
	TextView txt_user;
	View view_demo;
	Button btn_login;
	Button btn_pay;
	Button btn_activate;
	Button btn_logout;
	Button btn_get_updateurl;
	Button btn_get_areas;
	Button btn_get_products;
	Button btn_set_marketcode;
	Button btn_get_config;
	Button btn_get_ticket;
	Button btn_shareScreenShot;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, since Android rejects window
		// features requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getLayoutId(this, "gl_demolayout"));

		// 设置是否打开LOG，打包时注意去除
		GamePlus.setLogEnabled(true);

		// 初始化SDK
		GamePlus.my_initGame(this, "1000");

		// txt_user must be assigned before updateUserInfo runs, because that method does nothing
		// while the field is null.
		txt_user = (TextView) findViewById(ResourceUtil.getId(this, "gl_user_info"));
		updateUserInfo();

		view_demo = findViewById(ResourceUtil.getId(this, "gl_demo_panel"));
		btn_login = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_login"));
		btn_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean hasUserPasswdInput = false;
				// Each click creates a new MyLoginCallback bound to this activity; the result
				// reaches mHandler through sendMessage.
				GamePlus.my_loginView(DemoActivity.this, new MyLoginCallback(DemoActivity.this), hasUserPasswdInput,false);

			}
		});

		btn_pay = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_pay"));
		btn_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fixed demo order values; MyPayCallback shows a toast only when the result is 0.
				GamePlus.my_payInGame(DemoActivity.this, "order12345", "1", "p0001", "extendstr",
						new MyPayCallback(DemoActivity.this));
			}
		});

		// Kept as a plain View because only a click listener is attached to it.
		View btn_getDeviceId = findViewById(ResourceUtil.getId(this, "gl_btn_getDeviceId"));
		btn_getDeviceId.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.showMessage(DemoActivity.this, GamePlus.getDeviceId(DemoActivity.this));
			}
		});

		btn_activate = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_activate"));
		btn_activate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GamePlus.my_activate(DemoActivity.this, new my_activateCallback() {
					@Override
					public void callback(Map<?, ?> map) {
						// A null map or a missing code is shown as a network timeout. A code of
						// "1" shows the server msg. Any other code, for example "0", parses the
						// "data" entry as JSON into GeneralModel and then checks its result field.
						if (map == null || map.get("code") == null) {
							ToastUtil.showMessage(DemoActivity.this, "网络超时，请稍候再试。");
						} else {
							if ("1".equals(map.get("code"))) {
								ToastUtil.showMessage(DemoActivity.this, "请求出错 " + map.get("msg"));
							} else {
								// The data entry is cast to String, so it must hold the JSON text
								// itself.
								String responseStr = (String) map.get("data");
								GeneralModel model = JsonUtils.bindData(responseStr, GeneralModel.class);
								if (model == null) {
									ToastUtil.showMessage(DemoActivity.this, "请求数据错误");
								} else {
									if ("1".equals(model.getResult())) {
										ToastUtil.showMessage(DemoActivity.this, "激活失败 " + model.getMessage());
									} else {
										ToastUtil.showMessage(DemoActivity.this, "激活成功 ");
									}
								}
							}
						}
					}
				});
			}
		});

		btn_logout = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_logout"));
		btn_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 注销Session
				GamePlus.my_logout(DemoActivity.this, new LogoutCallback() {

					@Override
					public void callback(int result, String message, Map<String, String> values) {
						// On success, LOGIN_OUT makes mHandler read the preferences again; on
						// failure, the message is read from the values map.
						if (result == 0) {
							sendMessage(LOGIN_OUT);
							ToastUtil.showMessage(DemoActivity.this, "注销成功 ");
						} else
							ToastUtil.showMessage(DemoActivity.this, "注销出错 " + values.get("msg"));
					}
				});
			}
		});

		btn_get_updateurl = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_getupdateurl"));
		btn_get_updateurl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The update-url, area, product and app-config buttons all share
				// MyConfigurationCallback, which toasts the data on success and the msg otherwise.
				GamePlus.my_getGameUpdateUrl("1", new MyConfigurationCallback(DemoActivity.this));
			}
		});

		btn_get_areas = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_getareaconfig"));
		btn_get_areas.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GamePlus.my_getAreaConfiguration(new MyConfigurationCallback(DemoActivity.this));
			}
		});

		btn_get_products = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_getproductconfig"));
		btn_get_products.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GamePlus.my_getProductConfiguration(new MyConfigurationCallback(DemoActivity.this));
			}
		});

		btn_set_marketcode = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_setmarketcode"));
		btn_set_marketcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the market code without a callback, so a click gives no visible feedback.
				GamePlus.setMarketCode("G13");
			}
		});

		btn_get_ticket = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_getticket"));
		btn_get_ticket.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// MyGetTicketCallback handles the result and, on success, opens a URL that carries
				// the ticket.
				GamePlus.my_getTicket(DemoActivity.this,"2","0", new MyGetTicketCallback(DemoActivity.this));
			}
		});

		btn_get_config = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_getconfig"));
		btn_get_config.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GamePlus.my_getAppConfiguration(DemoActivity.this, "G23", new MyConfigurationCallback(
						DemoActivity.this));
			}
		});
	}

	/**
	 * Android calls this only for configuration changes the manifest says the activity handles;
	 * any other change recreates the activity and runs onCreate again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Rebuilds the text from the gl_phone, gl_userid and gl_ticket preferences, each defaulting to
	 * "", so before any login only the labels appear.
	 */
	final void updateUserInfo() {
		if (txt_user != null) {
			String username = "用户信息：";
			username += "\nphone：" + SharedPreferencesUtil.getSharedPreferencesValue(this, "gl_phone", "");
			username += "\nuserid：" + SharedPreferencesUtil.getSharedPreferencesValue(this, "gl_userid", "");
			username += "\nticket：" + SharedPreferencesUtil.getSharedPreferencesValue(this, "gl_ticket", "");
			txt_user.setText(username);
		}

	}

	/**
	 * Queues the code on mHandler instead of touching views directly, so the UI work runs on the
	 * handler's thread even when the caller is on another thread.
	 */
	protected final void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. Success and failure both refresh the text and show the panel, logout only
	 * refreshes the text, and any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				updateUserInfo();
				view_demo.setVisibility(View.VISIBLE);
				break;
			case LOGIN_FAILURE:
				updateUserInfo();
				view_demo.setVisibility(View.VISIBLE);
				break;
			case LOGIN_OUT:
				updateUserInfo();
				break;
			}
		}
	};

}
