/*
 * Runs the phone-number account screen for the SDK: password login, registration with an SMS code,
 * password reset, account activation and a saved-credential auto login. It does all this inside
 * one activity by switching between five panels and keeping a stack of earlier panels for the
 * close button. Button clicks check the input, set processingFlag and call a GamePlus request.
 * Each request's callback posts a message code to mHandler, which runs the UI step on the main
 * looper. Incoming texts are caught both by a broadcast receiver and by an SMS inbox observer, and
 * the six-character code they pull out is written into the code field.
 */
package com.nornetia.gameplus.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.callback.my_autoLoginCallback;
import com.nornetia.gameplus.callback.my_getCountryCodesCallback;
import com.nornetia.gameplus.callback.my_getSndaStatusCallback;
import com.nornetia.gameplus.callback.my_isRegisterCallback;
import com.nornetia.gameplus.callback.my_loginCallback;
import com.nornetia.gameplus.callback.my_registerCallback;
import com.nornetia.gameplus.callback.my_requestSmsCodeCallback;
import com.nornetia.gameplus.callback.my_resetPasswordCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.model.CountryCodeModel;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.belvatro.android.gt.sdk.push.util.ResourceUtil;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity implements android.view.View.OnClickListener {
	
	//===========================常量===========================
	private static final String TAG = "LoginActivity ";
	/**
	 * Message codes for the progress dialog. REMOVE_PROGRESS also clears processingFlag, so each
	 * request callback posts it last to allow the next request.
	 */
	private static final int REMOVE_PROGRESS = 1;
	private static final int SHOW_PROGRESS = 0;
	/**
	 * Message codes that request callbacks post to mHandler. The handler's switch decides which
	 * panel comes next or what the result does.
	 */
	private static final int MESSAGE_REGISTERED = 1001;
	private static final int MESSAGE_UNREGISTERED = 1002;
	private static final int MESSAGE_UPDATE_GETCODE = 1003;
	private static final int MESSAGE_LOGIN_SUCCESS = 1004;
	private static final int MESSAGE_AUTO_LOGIN_FAILURE = 1006;
	private static final int MESSAGE_RESET_PASSWORD_SUCCESS = 1007;
	private static final int SET_SMS_CODE = 1008;
	private static final int MESSAGE_GET_COUNTRY_CODE_SUCCESS = 1009;
	private static final int MESSAGE_ACTIVATE = 1010;
	/**
	 * Length of the resend lockout for SMS codes, counted in one-second handler ticks.
	 */
	private final int CODE_TIME_MAX = 60;

	// ===========================View===========================
	private View mInputphoneView;
	/**
	 * Panel roots found once in init. setUI hides all five and shows one of them.
	 */
	private View mRegisterView;
	private View mInputpasswordView;
	private View mResetpasswordView;
	private View mActiveView;
	public static final String AGREEMENT_FILE = "agreement.html";
	private LinearLayout mCountryCodePlate;
	// 输入手机号码页面
	private Button mCloseButton;
	private TextView mTitle;

	private Button mLoginStart;
	private Button mLoginNext;
	private EditText mPhone;
	EditText mCountryCode;
	private ImageView mCountryCodeBtn;
	ScrollView mCountryCodePlateScroll;

	// 注册页面
	EditText mCode;
	private EditText mPassword;
	private Button mLogin;
	private TextView mAgreement;
	Button mGetCode;
	private Button mRegister;
	private Button mRegisterNext;
	private RelativeLayout mAgreementPanel;
	// 登陆页面
	private Button mLostPassword;
	
	// 忘记密码页面
	Button mGetRegisterCode;
	private Button mResetPw;
	private CheckBox mAgreementCheck;
	
	private Button mActivate;
	private EditText mActivateCode;
	
	/**
	 * Watches the SMS content provider. It is registered in onStart and unregistered in onStop, as
	 * a second way of catching the verification text.
	 */
	private SmsContentObserver mSmsContentObserver;
	//===========================变量===========================
	String phoneNum = "";
	/**
	 * Country code last picked from the list. resetUI writes it back into the country field each
	 * time a panel is shown.
	 */
	String countryCode = "+86";
	/**
	 * Country codes fetched once and kept for the life of the activity. showCountryCodes only asks
	 * the server again while this is empty.
	 */
	ArrayList<CountryCodeModel> countryObjs = new ArrayList<CountryCodeModel>();
	private LayoutInflater factory;
	ProgressDialog mProgressDialog; 
	Activity act;
	LoginCallback mLoginCallback;
	/**
	 * Seconds left before another SMS code may be requested. A value above zero blocks the
	 * get-code buttons, and the MESSAGE_UPDATE_GETCODE ticks count it down.
	 */
	int getCodeTime = 0;
	/**
	 * Set before a request starts and cleared only by REMOVE_PROGRESS. While it is true, taps that
	 * start a new request are ignored.
	 */
	boolean processingFlag = false;
	/**
	 * Account returned by the last login, register or auto login. MESSAGE_LOGIN_SUCCESS saves it
	 * and reports it.
	 */
	LoginInfoModel mLoginInfo;
	
	/** 保存操作视图的标记 */
	private ArrayList<String> backViewTags = new ArrayList<String>();
	/** 输入注册页面的标记 */
	private final String VIEW_TAG_INPUT_PHONE = "VIEW_TAG_INPUT_PHONE";
	/** 注册页面的标记 */
	private final String VIEW_TAG_REGISTER = "VIEW_TAG_REGISTER";
	/** 输入密码登陆页面的标记 */
	private final String VIEW_TAG_INPUT_PASSWORD = "VIEW_TAG_INPUT_PASSWORD";
	/** 忘记密码页面的标记 */
	private final String VIEW_TAG_RESET = "VIEW_TAG_RESET";
	 /***激活页面***/
	private final String VIEW_TAG_ACTIVE = "VIEW_TAG_ACTIVE";
	/** 当前所处视图的标记 */
	private String currentViewTag;
	
	//===========================接口===========================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Assembly.appFullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The layout and every id after it are looked up by name through ResourceUtil. Renaming a
		// resource breaks the lookup at runtime, not at compile time.
		setContentView(ResourceUtil.getLayoutId(this, "gl_login_activity"));
		act = this;
		// Takes the callback that LoginUI left in a static field. It may be null, so every use
		// checks it first.
		mLoginCallback = LoginUI.callback;
		 // Prefills the stored phone in the "code-digits" form. resetUI strips the prefix before
		 // showing it.
		 phoneNum = SharedPreferencesUtil.getSharedPreferencesValue(
                this, "gl_phone", "");
		 
		factory = LayoutInflater.from(this);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(ResourceUtil.getStringId(this, "gl_waitting")));
		mProgressDialog.setCancelable(false);
		// init must run after mProgressDialog and factory exist, because it calls setUI, which
		// binds the views.
		init();
		// init has already shown the first panel, and currentViewTag was still null then, so
		// nothing was pushed. Recreating the list here leaves an empty back stack.
		backViewTags = new ArrayList<String>();
		backViewTags.clear();
		
		// A Handler made without a looper uses the main looper here, so the observer's onChange
		// runs on the UI thread.
		mSmsContentObserver = new SmsContentObserver(act,
				new Handler());
	}

	// 短信广播
	private final BroadcastReceiver mHandleSMSReceiver = new BroadcastReceiver() {
		// Fires for each incoming-SMS broadcast and only handles that action. Every PDU is
		// decoded, and each message body is checked for the marker texts.
		public void onReceive(Context context, Intent intent) {
			if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
				Bundle extras = intent.getExtras();
				if (extras == null)
					return;
				// The "pdus" extra holds one raw byte array per message part, and createFromPdu
				// turns each one into an SmsMessage.
				Object[] pdus = (Object[]) extras.get("pdus");
				SmsMessage[] msgs = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}

				for (SmsMessage msg : msgs) {
					String msgContent = msg.getDisplayMessageBody(); // 短信内容
					// Only texts that contain the fixed marker phrase are scanned, so unrelated
					// messages never fill the code field.
					if (!StringUtils.isNull(msgContent)
							&& msgContent.indexOf("盛大游戏") > -1) {
						// The code starts one character past the end of the three-character
						// marker. A marker at index 10 gives startIndex 14 and the code is
						// characters 14 to 19. The length check skips texts too short to hold six
						// characters there.
						int markerIndex = msgContent.indexOf("验证码");
						int startIndex = markerIndex
								+ "验证码".length() + 1;
						if (markerIndex > -1 && startIndex + 6 <= msgContent.length()) {
							String code = msgContent.substring(startIndex, startIndex + 6);
							// Goes through the handler, because the receiver may not be on the
							// thread that owns the EditText.
							setSmsCode(code);
						}
					}
					LogDebugger.println("来信号码："
							+ msg.getDisplayOriginatingAddress());
				}
			}
		}
	};
	/**
	 * Binds the five panel roots and the shared title and close button, then opens on the
	 * password-login panel.
	 */
	private void init() {
		mInputphoneView = findViewById(ResourceUtil.getId(act,
				"gl_login_panel"));
		mRegisterView = findViewById(ResourceUtil.getId(act,
				"gl_register_panel"));
		mInputpasswordView = findViewById(ResourceUtil.getId(act,
				"gl_inputpassword_panel"));
		mResetpasswordView = findViewById(ResourceUtil.getId(act,
				"gl_resetpassword_panel"));
		mActiveView = findViewById(ResourceUtil.getId(act,"gl_active_panel"));
		mCloseButton = ((Button) findViewById(ResourceUtil.getId(act,
				"gl_btn_close")));
		mTitle = ((TextView) findViewById(ResourceUtil.getId(act,
				"gl_txt_title")));
		// The back flag has no effect on this first call, because currentViewTag is still null and
		// so nothing is pushed.
		setUI(VIEW_TAG_INPUT_PASSWORD, true);
	}

	/**
	 * 显示/隐藏UI和相关设置
	 *
	 * @param currentViewTag
	 *            传入View的Tag
	 * @param back
	 *            是否添加到backViewTags
	 */
	public void setUI(String currentViewTag, boolean back) {
		// Hides every panel first, so exactly one is visible after a known tag. An unknown tag
		// leaves all five hidden but is still stored as current.
		mInputphoneView.setVisibility(View.GONE);
		mRegisterView.setVisibility(View.GONE);
		mInputpasswordView.setVisibility(View.GONE);
		mResetpasswordView.setVisibility(View.GONE);
		mActiveView.setVisibility(View.GONE);
		// Each branch sets the title and shows one panel, then rebinds the button and field fields
		// to that panel's children through resetUI.
		if (VIEW_TAG_INPUT_PHONE.equals(currentViewTag)) {
			mTitle.setText(ResourceUtil.getStringId(act, "gl_title_register"));
			mInputphoneView.setVisibility(View.VISIBLE);
			resetUI(mInputphoneView);
		} else if (VIEW_TAG_REGISTER.equals(currentViewTag)) {
			mTitle.setText(ResourceUtil.getStringId(act, "gl_title_register"));
			mRegisterView.setVisibility(View.VISIBLE);
			resetUI(mRegisterView);
		} else if (VIEW_TAG_INPUT_PASSWORD.equals(currentViewTag)) {
			mTitle.setText(ResourceUtil.getStringId(act, "gl_title_login"));
			mInputpasswordView.setVisibility(View.VISIBLE);
			resetUI(mInputpasswordView);
		} else if (VIEW_TAG_RESET.equals(currentViewTag)) {
			mTitle.setText(ResourceUtil.getStringId(act, "gl_title_repwd"));
			mResetpasswordView.setVisibility(View.VISIBLE);
			resetUI(mResetpasswordView);
		}else if (VIEW_TAG_ACTIVE.equals(currentViewTag)) {
			mTitle.setText(ResourceUtil.getStringId(act, "gl_title_activate"));
			mActiveView.setVisibility(View.VISIBLE);
			resetUI(mActiveView);
		}

		// Pushes the panel being left, not the new one. For example, going from password to phone
		// input and then to register leaves the stack as [password, phone].
		if (back && !StringUtils.isNull(this.currentViewTag)) {
			backViewTags.add(this.currentViewTag);
		}


		// Must come after the push, which reads the old value through this.currentViewTag.
		this.currentViewTag = currentViewTag;
	}

	/**
	 * Points the shared view fields at controls inside the given panel. A control missing from
	 * that panel sets its field to null, so later code checks for null before use.
	 */
	private void resetUI(View view) {
		// Several panels share ids such as gl_edit_login_pw. The fields always mean the control on
		// the panel shown most recently.
		mLogin = (Button) view.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_submit"));
		mLoginStart = (Button) view.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_start"));
		mLoginNext = (Button) view.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_next"));
		mRegister = (Button) view.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_register"));
		mRegisterNext = (Button) view.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_next_register"));
		mLostPassword = (Button) view.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_lost_pw"));
		// Underlines the lost-password link so it reads as a link. It is redone each time the
		// panel is bound.
		if(mLostPassword!=null){
			mLostPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
		
		mGetCode = (Button) view.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_getcode"));
		mGetRegisterCode = (Button) view.findViewById(ResourceUtil.getId(act,
				"gl_btn_register_getcode"));
		mResetPw = (Button) view.findViewById(ResourceUtil.getId(act,
				"gl_btn_login_reset_password"));
		mActivate = (Button)view.findViewById(ResourceUtil.getId(act,
				"gl_btn_activate"));
		
		mActivateCode = (EditText)view.findViewById(ResourceUtil.getId(act,
				"gl_edit_login_activate"));
		
		mPhone = (EditText) view.findViewById(ResourceUtil.getId(act,
				"gl_edit_login_phone"));
		// Prefills the phone field only while it is empty, so digits the user typed on a panel
		// survive a later visit.
		if(mPhone!=null&&mPhone.getText().length()<1){
			String phoneData = phoneNum;
			if(StringUtils.isNull(phoneData)){
				phoneData = SharedPreferencesUtil.getSharedPreferencesValue(
						act, "gl_phone", "");
			}
			// For a stored value such as "+86-12345678901", only the part after the first dash,
			// "12345678901", goes into the field.
			if(phoneData.indexOf("-")>0){
				phoneData.substring(0, phoneData.indexOf("-"));
				phoneData = phoneData.substring(phoneData.indexOf("-")+1, phoneData.length());
			}
			mPhone.setText(phoneData);
		}
		mCountryCode = (EditText) view.findViewById(ResourceUtil.getId(act,
				"gl_edit_login_phone_countrycode"));
		mCountryCodeBtn = (ImageView) view.findViewById(ResourceUtil.getId(
				act, "gl_edit_login_phone_countrycode_btn"));
		
		// The country field doubles as a button: a click toggles the list, and losing focus closes
		// it.
		if (mCountryCode != null) {
			mCountryCode.setText(countryCode);
			mCountryCode.setOnClickListener((android.view.View.OnClickListener) this);
			mCountryCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						hideCountryCodes();
					}
				}
			});
		}
		// Closes a list left open from the panel shown before. mCountryCodePlateScroll still holds
		// that panel's view here, because it is rebound just below.
		hideCountryCodes();
		if (mCountryCodeBtn != null) {
			mCountryCodeBtn
					.setOnClickListener((android.view.View.OnClickListener) this);
		}
		// Rebinding these after the hide call makes them follow the new panel, for
		// showCountryCodes and addCountryCode.
		mCountryCodePlate = (LinearLayout) view.findViewById(ResourceUtil.getId(
				act, "gl_country_code_plate"));
		mCountryCodePlateScroll = (ScrollView) view.findViewById(ResourceUtil
				.getId(act, "gl_country_code_plate_scroll"));
		
		mPassword = (EditText) view.findViewById(ResourceUtil.getId(act,
				"gl_edit_login_pw"));
		// Password and code fields are cleared on every panel switch, so no secret from one flow
		// shows up in another.
		if(mPassword!=null){
			mPassword.setText("");
		}
		mCode = (EditText) view.findViewById(ResourceUtil.getId(act,
				"gl_edit_login_code"));
		if(mCode!=null){
			mCode.setText("");
		}
		mAgreementPanel = (RelativeLayout) view.findViewById(ResourceUtil
				.getId(act, "gl_agreement_panel"));
		mAgreement = (TextView) view.findViewById(ResourceUtil.getId(act,
				"gl_text_agreement"));
		mAgreementCheck = (CheckBox) view.findViewById(ResourceUtil.getId(act,
				"gl_check_agreement"));
		// The agreement panel is made visible again whenever a panel that has one is shown.
		if (mAgreementPanel != null) {
			mAgreementPanel.setVisibility(View.VISIBLE);
		}
		// Every found control routes to this activity's onClick, which tells them apart by
		// resource id.
		if (mLoginStart != null) {
			mLoginStart.setOnClickListener((android.view.View.OnClickListener) this);
		}
		if (mLoginNext != null) {
			mLoginNext.setOnClickListener((android.view.View.OnClickListener) this);
		}

		if (mLogin != null) {
			mLogin.setOnClickListener((android.view.View.OnClickListener) this);
		}
		if (mRegisterNext != null) {
			mRegisterNext.setOnClickListener((android.view.View.OnClickListener) this);
		}

		if (mRegister != null) {
			mRegister
					.setOnClickListener((android.view.View.OnClickListener) this);
		}

		if (mGetCode != null) {
			mGetCode.setOnClickListener((android.view.View.OnClickListener) this);
		}

		if (mGetRegisterCode != null) {
			mGetRegisterCode
					.setOnClickListener((android.view.View.OnClickListener) this);
		}

		if (mLostPassword != null) {
			mLostPassword
					.setOnClickListener((android.view.View.OnClickListener) this);
		}

		if (mResetPw != null) {
			mResetPw.setOnClickListener((android.view.View.OnClickListener) this);
		}

		if (mAgreement != null) {
			String agreement = act.getString(ResourceUtil.getStringId(act,
					"gl_login_approve_agreement"));
			mAgreement.setText(Html.fromHtml("<u>" + agreement + "</u>"));
			mAgreement
					.setOnClickListener((android.view.View.OnClickListener) this);
		}
		if (mActivate != null) {
			mActivate.setOnClickListener((android.view.View.OnClickListener) this);
		}

		if (mCloseButton != null) {
			mCloseButton
					.setOnClickListener((android.view.View.OnClickListener) this);
		}
	}


	protected void onStart() {
		super.onStart();
		// 添加接收短信广播
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Uses the largest int as the receiver priority, so this receiver is ordered ahead of
		// lower-priority receivers for the same broadcast.
		filter.setPriority(2147483647);
		// Registered in each onStart and unregistered in onStop, so the two calls stay paired
		// across stop and restart.
		registerReceiver(mHandleSMSReceiver, filter);
		
		// Passing true for notifyForDescendants reports changes anywhere under the SMS provider
		// URI.
		this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSmsContentObserver);
		// 查找是否有存的UserID
		LoginInfoModel loginModel = GamePlus.getLoginInfo(act);
		String userId = loginModel.getUserid();
		String autoKey = loginModel.getAutokey();
		String phoneNum = loginModel.getPhone();
		// Both values must be non-empty. With either one missing, the password panel from init
		// stays in place.
		if (!StringUtils.isNull(userId) && (!StringUtils.isNull(autoKey))) {
			// Skips the auto login if another request is already running, for example after a
			// restart during a request.
			if(!processingFlag){
				processingFlag = true;
				sendMessage(SHOW_PROGRESS);
				GamePlus.my_autoLogin(
						act,new my_autoLoginCallback() {

							@Override
							public void callback(Map<?, ?> map) {
								// A null map or a missing code is treated as a network timeout.
								// Code "0" means the request got an answer, and the decrypted data
								// then carries its own result field.
								if (map != null && map.get("code") != null) {
									if ("0".equals(map.get("code"))) {
										String rawStr = (String) map.get("data");
										String plainText = "";
										try {
											// A decryption failure leaves plainText empty, and an
											// empty text then fails to bind and ends in the
											// data-error branch below.
											plainText = DESUtil.des3decrypt(rawStr, Config.RANDOM_KEY);
										} catch (Exception e) {
											e.printStackTrace();
										}
										mLoginInfo = JsonUtils.bindData(plainText, LoginInfoModel.class);
										// Null means the response could not be bound. The user
										// gets a message and the listener gets -1.
										if(mLoginInfo==null){
											doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
											sendMessage(MESSAGE_AUTO_LOGIN_FAILURE);
										}else{
											// A result of "1" means the server refused the login.
											// Anything else counts as success, and the activation
											// field then picks between the activation panel and
											// finishing.
											if("1".equals(mLoginInfo.getResult())){
												doToastAndCallback(-1, "" + mLoginInfo.getMessage(), new HashMap<String, String>());
												sendMessage(MESSAGE_AUTO_LOGIN_FAILURE);
											}else{
												//自动登录成功去激活页面
												if("1".equals(JsonUtils.getValue(plainText, "activation"))){
													// The saved phone from the stored login info is
													// copied into the new model, so the success report
													// and the saved record keep it.
													mLoginInfo.setPhone(phoneNum);
													sendMessage(MESSAGE_ACTIVATE);
												}else{
													mLoginInfo.setPhone(phoneNum);
													sendMessage(MESSAGE_LOGIN_SUCCESS);
												}
												
											}
										}
									} else {
										// Response code "18" also makes GamePlus reset its secure
										// key before the failure is reported.
										if("18".equals(map.get("code"))){
											GamePlus.resetSecureKey();
										}
										doToastAndCallback(-1, "" + map.get("message"), new HashMap<String, String>());
										sendMessage(MESSAGE_AUTO_LOGIN_FAILURE);
									}
								} else {
									doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
									sendMessage(MESSAGE_AUTO_LOGIN_FAILURE);
								}
								// Posted on every path, last, so the dialog closes and
								// processingFlag clears whatever the outcome.
								sendMessage(REMOVE_PROGRESS);
							}

						}, userId,autoKey
				);
			}
		}
	}

	/**
	 * Undoes what onStart registered and closes the dialog. The try keeps an unregister exception
	 * from escaping onStop.
	 */
	protected void onStop() {
		super.onStop();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. The catch only logs it.
		try {
			unregisterReceiver(mHandleSMSReceiver);
			if (mSmsContentObserver != null) {
				this.getContentResolver()
				.unregisterContentObserver(mSmsContentObserver);
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Touches that no child view consumes reach here, so tapping outside the list closes it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// 隐藏国家号码选择
		hideCountryCodes();
		return super.onTouchEvent(event);
	}

	// ===========================功能方法===========================
	public void onClick(View view) {
		// 开始按钮
		int viewId = view.getId();
		// Ids are compared one by one against names looked up at click time. The start button
		// matches but does nothing.
		if (viewId == ResourceUtil.getId(act, "gl_btn_login_start")) {
		}// 下一步
		else if (viewId == ResourceUtil.getId(act, "gl_btn_login_next")) {
			// The next step is blocked until the agreement box is ticked, but only on panels that
			// have one.
			if (mAgreementCheck != null && !mAgreementCheck.isChecked()) {
				ToastUtil.showMessage(act, "请先同意用户协议");
				return;
			}
			// The panel for this button is shown, so mPhone and mCountryCode hold its fields.
			String phone = mPhone.getText().toString().trim();
			String phoneCountryCode = mCountryCode.getText().toString().trim();
			if(StringUtils.isNull(phoneCountryCode)){
				phoneCountryCode = "+86";
			}
			// For +86 exactly 11 digits are needed: 10 digits are rejected. Every code then needs
			// 6 to 15 digits and nothing else, so "+44" with 10 digits passes.
			if(phoneCountryCode.equals("+86")){
				if(StringUtils.isNull(phone)||phone.length()!=11){
					ToastUtil.showMessage(act, "请输入正确手机号码");
					return;
				}
			}
			
			// StringUtils.isNumber is expected to reject non-digit input, which keeps the joined
			// phoneNum in the "code-digits" form.
			if (StringUtils.isNull(phone) || (phone.length() < 6) || (phone.length() > 15) || StringUtils.isNull(phoneCountryCode) || !StringUtils.isNumber(phone)) {
				ToastUtil.showMessage(act, "请输入正确手机号码");
				return;
			}
			
			// A second tap while a request runs is ignored with no message.
			if(!processingFlag){
				processingFlag = true;
				// Stored before the request, so the register, code and reset steps that follow use
				// this same number.
				phoneNum = phoneCountryCode+"-"+phone;
				sendMessage(SHOW_PROGRESS);
				GamePlus.my_isRegister(
						act, new my_isRegisterCallback() {

							@Override
							public void callback(Map<?, ?> map) {
								// For this check, data is bound without decryption. A result of
								// "0" means the number is not registered yet, and any other result
								// shows the server's message.
								if (map != null && map.get("code") != null) {
									if ("0".equals(map.get("code"))) {
										String rawStr = (String) map.get("data");
										GeneralModel model = JsonUtils.bindData(rawStr, GeneralModel.class);
										if(model==null){
											doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
										}else{
											// An unregistered number goes to MESSAGE_UNREGISTERED,
											// which also requests the registration SMS code.
											if("0".equals(model.getResult())){
												//未注册
												sendMessage(MESSAGE_UNREGISTERED);
											}else{
												//已注册
												doToastAndCallback(-1, "" + model.getMessage(), new HashMap<String, String>());
											}
										}
									} else {
										if("18".equals(map.get("code"))){
											GamePlus.resetSecureKey();
										}
										doToastAndCallback(-1, "" + map.get("message"), new HashMap<String, String>());
									}
								} else {
									doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
								}
								// Closes the dialog on every outcome, after any message the
								// branches above posted.
								sendMessage(REMOVE_PROGRESS);
							}

						}, phoneNum
				);
			}
		}
		// 获取验证码
		else if (viewId == ResourceUtil.getId(act, "gl_btn_login_getcode")
				|| viewId == ResourceUtil
						.getId(act, "gl_btn_register_getcode")) {
			// The lockout is shared by both get-code buttons and by the automatic request in
			// MESSAGE_UNREGISTERED, so one countdown covers all three.
			if(getCodeTime>0){
				ToastUtil.showMessage(act, "请不要频繁请求");
				return;
			}else{
				// Starts the lockout before the request is sent, so a quick second tap is refused
				// even while the first is still pending.
				getCodeTime = CODE_TIME_MAX;
				// One callback serves both code requests. Its data is decrypted and a result of
				// "1" is a refusal. A refusal or a non-"0" code resets the countdown to zero,
				// which frees the buttons at the next tick.
				my_requestSmsCodeCallback mSmsCode = new my_requestSmsCodeCallback() {
					@Override
					public void callback(Map<?, ?> map) {
						if (map != null && map.get("code") != null) {
							if ("0".equals(map.get("code"))) {
								String rawStr = (String) map.get("data");
								String plainText = "";
								try {
									plainText = DESUtil.des3decrypt(rawStr, Config.RANDOM_KEY);
								} catch (Exception e) {
									e.printStackTrace();
								}
								GeneralModel model = JsonUtils.bindData(plainText, GeneralModel.class);
								if(model==null){
									doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
								}else{
									// On a refusal getCodeTime is zeroed and a tick is posted,
									// which drops it to -1, enters the else branch and restores
									// the buttons straight away.
									if("1".equals(model.getResult())){
										doToastAndCallback(-1, "" + model.getMessage(), new HashMap<String, String>());
										getCodeTime = 0;
										sendMessage(MESSAGE_UPDATE_GETCODE);
									}else{
										ToastUtil.showMessage(act, "短信验证码已发送，请注意查收");
									}
								}
							} else {
								if("18".equals(map.get("code"))){
									GamePlus.resetSecureKey();
								}
								doToastAndCallback(-1, "" + map.get("message"), new HashMap<String, String>());
								getCodeTime = 0;
								sendMessage(MESSAGE_UPDATE_GETCODE);
							}
						} else {
							doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
						}
					}
				};
				// Drops any pending tick before posting a new one, so only one countdown chain
				// runs. Without this, two chains would each subtract a second per tick.
				mHandler.removeMessages(MESSAGE_UPDATE_GETCODE);
				sendMessage(MESSAGE_UPDATE_GETCODE);
				// The reset panel's button asks for a code with the extra argument "2". The
				// register panel's button uses the registration SMS request.
				if (viewId == ResourceUtil.getId(act, "gl_btn_login_getcode")) {
					GamePlus.my_requestSmsCode(act, mSmsCode, phoneNum,"2");
				} else if (viewId == ResourceUtil
						.getId(act, "gl_btn_register_getcode")) {
					GamePlus.my_requestRegisterSmsCode(act, mSmsCode, phoneNum);
				}
			}
			
		}
		// 登陆
		else if (viewId == ResourceUtil.getId(act, "gl_btn_login_submit")) {
			// Phone checks are the same as for the next button: 11 digits under +86, and 6 to 15
			// digits in general.
			String phone = mPhone.getText().toString().trim();
			String phoneCountryCode = mCountryCode.getText().toString().trim();
			if(StringUtils.isNull(phoneCountryCode)){
				phoneCountryCode = "+86";
			}
			if(phoneCountryCode.equals("+86")){
				if(StringUtils.isNull(phone)||phone.length()!=11){
					ToastUtil.showMessage(act, "请输入正确手机号码");
					return;
				}
			}
			if (StringUtils.isNull(phone) || (phone.length() < 6) || (phone.length() > 15) || StringUtils.isNull(phoneCountryCode) || !StringUtils.isNumber(phone)) {
				ToastUtil.showMessage(act, "请输入正确手机号码");
				return;
			}
			// The password is only checked for being non-empty here. Length limits apply only when
			// registering.
			String pwd = mPassword.getText().toString().trim();
			if (StringUtils.isNull(pwd)) {
				ToastUtil.showMessage(act, "请输入密码！");
				return;
			}
			// This does not use the agreement check the next button uses.
			if(!processingFlag){
				processingFlag = true;
				phoneNum = phoneCountryCode+"-"+phone;
				sendMessage(SHOW_PROGRESS);
				GamePlus.my_login(
						act, new my_loginCallback() {

							@Override
							public void callback(Map<?, ?> map) {
								if (map != null && map.get("code") != null) {
									// Decrypted like the auto login. Result "1" is a refusal, and
									// otherwise the activation field picks between activation and
									// success.
									if ("0".equals(map.get("code"))) {
										String rawStr = (String) map.get("data");
										String plainText = "";
										try {
											plainText = DESUtil.des3decrypt(rawStr, Config.RANDOM_KEY);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Kept in the field because MESSAGE_LOGIN_SUCCESS and the
										// activation step that follows both read it later.
										mLoginInfo = JsonUtils.bindData(plainText, LoginInfoModel.class);
										if(mLoginInfo==null){
											doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
										}else{
											if("1".equals(mLoginInfo.getResult())){
												doToastAndCallback(-1, "" + mLoginInfo.getMessage(), new HashMap<String, String>());
											}else{
												//激活判断
												mLoginInfo.setPhone(phoneNum);
												//需要激活则去激活页面
												if("1".equals(JsonUtils.getValue(plainText, "activation"))){
													sendMessage(MESSAGE_ACTIVATE);
												}else{
													sendMessage(MESSAGE_LOGIN_SUCCESS);
												}
											}
										}
									} else {
										if("18".equals(map.get("code"))){
											GamePlus.resetSecureKey();
										}
										doToastAndCallback(-1, "" + map.get("message"), new HashMap<String, String>());
									}
								} else {
									doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
								}
								// Always posted last, so REMOVE_PROGRESS clears processingFlag
								// after every reply.
								sendMessage(REMOVE_PROGRESS);
							}

						}, phoneNum,pwd
				);
			}
		}
		// 忘记密码(重置密码），进入获取验证码界面
		else if (viewId == ResourceUtil.getId(act, "gl_btn_login_lost_pw")) {
			// Checks the phone before leaving the panel, because the reset panel has no phone
			// field and relies on phoneNum.
			String phone = mPhone.getText().toString().trim();
			String phoneCountryCode = mCountryCode.getText().toString().trim();
			if(StringUtils.isNull(phoneCountryCode)){
				phoneCountryCode = "+86";
			}
			if(phoneCountryCode.equals("+86")){
				if(StringUtils.isNull(phone)||phone.length()!=11){
					ToastUtil.showMessage(act, "请输入正确手机号码");
					return;
				}
			}
			if (StringUtils.isNull(phone) || (phone.length() < 6) || (phone.length() > 15) || StringUtils.isNull(phoneCountryCode) || !StringUtils.isNumber(phone)) {
				ToastUtil.showMessage(act, "请输入正确手机号码");
				return;
			}
			// Saved for my_resetPassword and for the code request on the reset panel.
			phoneNum = phoneCountryCode+"-"+phone;
			setUI(VIEW_TAG_RESET, true);
		}
		// 登陆/注册接口，盛大帐号登陆
		else if (viewId == ResourceUtil.getId(act, "gl_text_snda_login")) {
			// Unlike the other blocked actions, this goes through doToastAndCallback, so the
			// listener and Unity also get -1.
			if (mAgreementCheck != null && !mAgreementCheck.isChecked()) {
				doToastAndCallback(-1, "请先同意用户协议 ", new HashMap<String, String>());
				return;
			}
			// Only the status check runs here, and YouyunServiceWrapper.login takes over the flow
			// with the same LoginCallback.
			if(!processingFlag){
				processingFlag = true;
				sendMessage(SHOW_PROGRESS);
				GamePlus.my_getSndaStatus(
						act, new my_getSndaStatusCallback() {

							@Override
							public void callback(Map<?, ?> map) {
								if (map != null && map.get("code") != null) {
									if ("0".equals(map.get("code"))) {
										String rawStr = (String) map.get("data");
										GeneralModel model = JsonUtils.bindData(rawStr, GeneralModel.class);
										if(model==null){
											doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
										}else{
											// In this check a result of "1" means the flow may go
											// on. That is the reverse of the login callbacks,
											// where "1" is a refusal.
											if("1".equals(model.getResult())){
												//可以继续
												YouyunServiceWrapper.login(act, mLoginCallback);
												
											}else{
												//不可以继续
												doToastAndCallback(-1, "" + model.getMessage(), new HashMap<String, String>());
											}
										}
									} else {
										if("18".equals(map.get("code"))){
											GamePlus.resetSecureKey();
										}
										doToastAndCallback(-1, "" + map.get("message"), new HashMap<String, String>());
									}
								} else {
									doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
								}
								sendMessage(REMOVE_PROGRESS);
							}

						});
			}
		}
		// 关闭按钮
		else if (viewId == ResourceUtil.getId(act, "gl_btn_close")) {
			// Close works as a back button while the stack has entries. Only with an empty stack
			// does it report -1 to the listener and finish.
			if (backViewTags != null && backViewTags.size() > 0) {
				// Leaving the activation panel always returns to password login and empties the
				// stack, so back does not lead into registration or login steps.
				if(currentViewTag!=null&&VIEW_TAG_ACTIVE.equals(currentViewTag)){
					setUI(VIEW_TAG_INPUT_PASSWORD, false);
					backViewTags.clear();
				}else{
					// Pops the latest entry. For example, the stack [password, phone] seen from
					// the register panel shows phone and leaves [password].
					int size = backViewTags.size() - 1;
					setUI(backViewTags.get(size), false);
					backViewTags.remove(size);
				}
			}else{
				if (mLoginCallback != null) {
					mLoginCallback.callback(-1, "登录窗口关闭。", new HashMap<String, String>());
				}
				finish();
			}
		}
		// 用户协议
		else if (viewId == ResourceUtil.getId(act, "gl_text_agreement")) {
			// The dialog is made fresh on each tap, and its onCreate fills in the layout when
			// show() first runs.
			Dialog dialog = new Dialog(act, ResourceUtil.getStyleId(act,
					"gl_dialog_agreement")) {
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					setContentView(ResourceUtil.getLayoutId(act,
							"gl_login_agreement"));
					Button closeBtn = (Button) findViewById(ResourceUtil.getId(
							act, "gl_button_close"));
					WebView wv = (WebView) findViewById(ResourceUtil.getId(act,
							"gl_web_agreement"));
					// Loads the agreement from the app's assets, not from the network.
					wv.loadUrl("file:///android_asset/" + AGREEMENT_FILE);
					closeBtn.setOnClickListener(new android.view.View.OnClickListener() {
								public void onClick(View v) {
									dismiss();
								}
							});

					// Only the in-dialog close button dismisses it, because touches outside are
					// not used to cancel.
					this.setCanceledOnTouchOutside(false);
				}
			};
			dialog.show();
		}
		// 显示或隐藏地区代号列表。
		else if (viewId == ResourceUtil.getId(act, "gl_edit_login_phone_countrycode")
				|| viewId == ResourceUtil.getId(act, "gl_edit_login_phone_countrycode_btn")) {
			// Toggles the list. showCountryCodes may first fetch the codes, and the list only
			// becomes visible when MESSAGE_GET_COUNTRY_CODE_SUCCESS is handled.
			if (mCountryCodePlateScroll != null) {
				if (mCountryCodePlateScroll.getVisibility() != View.VISIBLE) {
					showCountryCodes();
				} else {
					hideCountryCodes();
				}
			}

		}
		// 重置密码
		else if (viewId == ResourceUtil
				.getId(act, "gl_btn_login_reset_password")) {
			// The reset uses phoneNum, which the lost-password step set, together with the new
			// password and the code from this panel.
			String pwd = mPassword.getText().toString().trim();
			String code = mCode.getText().toString().trim();
			if (StringUtils.isNull(pwd)) {
				ToastUtil.showMessage(act, "请输入新密码！");
				return;
			}
			if (StringUtils.isNull(code)) {
				ToastUtil.showMessage(act, "请输入验证码！");
				return;
			}
			// The reply data is decrypted, and a result of "0" is success here.
			if(!processingFlag){
				processingFlag = true;
				sendMessage(SHOW_PROGRESS);
				GamePlus.my_resetPassword(
						act, new my_resetPasswordCallback() {

							@Override
							public void callback(Map<?, ?> map) {
								if (map != null && map.get("code") != null) {
									if ("0".equals(map.get("code"))) {
										String rawStr = (String) map.get("data");
										String plainText = "";
										try {
											plainText = DESUtil.des3decrypt(rawStr, Config.RANDOM_KEY);
										} catch (Exception e) {
											e.printStackTrace();
										}
										GeneralModel model = JsonUtils.bindData(plainText, GeneralModel.class);
										if(model==null){
											doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
										}else{
											// On success MESSAGE_RESET_PASSWORD_SUCCESS clears the
											// saved login and goes back to password login.
											if("0".equals(model.getResult())){
												ToastUtil.showMessage(act, "重置密码成功");
												sendMessage(MESSAGE_RESET_PASSWORD_SUCCESS);
											}else{
												doToastAndCallback(-1, "" + model.getMessage(), new HashMap<String, String>());
											}
										}
										
									} else {
										if("18".equals(map.get("code"))){
											GamePlus.resetSecureKey();
										}
										doToastAndCallback(-1, "" + map.get("message"), new HashMap<String, String>());
									}
								} else {
									doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
								}
								sendMessage(REMOVE_PROGRESS);
							}

						},phoneNum, pwd, code
				);
			}
		}
		//注册
		else if(viewId == ResourceUtil
				.getId(act, "gl_btn_login_next_register")){
			//注册页面
			setUI(VIEW_TAG_INPUT_PHONE,true);
		}
		//注册页面
		else if(viewId == ResourceUtil
				.getId(act, "gl_btn_login_register")){
			// Registration needs a password of 6 to 15 characters and a non-empty code. The number
			// is phoneNum, set by the next step.
			String pwd = mPassword.getText().toString().trim();
			String code = mCode.getText().toString().trim();
			if (StringUtils.isNull(pwd)) {
				ToastUtil.showMessage(act, "请输入密码！");
				return;
			}else if ((pwd.length() < 6) || (pwd.length() > 15)) {
				ToastUtil.showMessage(act, "请输入正确密码(6-15位)");
				return;
			}else{
				if (StringUtils.isNull(code)) {
					ToastUtil.showMessage(act, "请输入验证码！");
					return;
				}
				// The arguments go as number, code, password, which is a different order from
				// my_resetPassword.
				if(!processingFlag){
					processingFlag = true;
					sendMessage(SHOW_PROGRESS);
					GamePlus.my_register(
							act, new my_registerCallback() {

								@Override
								public void callback(Map<?, ?> map) {
									if (map != null && map.get("code") != null) {
										if ("0".equals(map.get("code"))) {
											String rawStr = (String) map.get("data");
											String plainText = "";
											try {
												plainText = DESUtil.des3decrypt(rawStr, Config.RANDOM_KEY);
											} catch (Exception e) {
												e.printStackTrace();
											}
											mLoginInfo = JsonUtils.bindData(plainText, LoginInfoModel.class);
											if(mLoginInfo==null){
												doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
											}else{
												if("1".equals(mLoginInfo.getResult())){
													doToastAndCallback(-1, "" + mLoginInfo.getMessage(), new HashMap<String, String>());
												}else{
													// A new account is handled like a login: the phone
													// is attached, then the activation field chooses the
													// next message.
													mLoginInfo.setPhone(phoneNum);
													if("1".equals(JsonUtils.getValue(plainText, "activation"))){
														sendMessage(MESSAGE_ACTIVATE);
													}else{
														sendMessage(MESSAGE_LOGIN_SUCCESS);
													}
												}
											}
										} else {
											if("18".equals(map.get("code"))){
												GamePlus.resetSecureKey();
											}
											doToastAndCallback(-1, "" + map.get("message"), new HashMap<String, String>());
										}
									} else {
										doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
									}
									sendMessage(REMOVE_PROGRESS);
								}

							},phoneNum, code, pwd 
					);
				}
			}
			
		}
		//激活
		else if(viewId == ResourceUtil
				.getId(act, "gl_btn_activate")){
			// The activation panel is reached only after a login, register or auto login, so
			// mLoginInfo and phoneNum are already set.
			String activeCode = mActivateCode.getText().toString().trim();
			if (StringUtils.isNull(activeCode)) {
				ToastUtil.showMessage(act, "请输入激活码");
				return;
			}else{
				// Sends phoneNum with the code. Success reuses MESSAGE_LOGIN_SUCCESS, which saves
				// and reports the mLoginInfo kept from the earlier step.
				if(!processingFlag){
					processingFlag = true;
					sendMessage(SHOW_PROGRESS);
					GamePlus.my_activateCode(
							act, new my_activateCodeCallback() {

								@Override
								public void callback(Map<?, ?> map) {
									if (map != null && map.get("code") != null) {
										if ("0".equals(map.get("code"))) {
											String rawStr = (String) map.get("data");
											
											// Bound without decryption. A result of "1" is a
											// refusal.
											GeneralModel model = JsonUtils.bindData(rawStr, GeneralModel.class);
											if(model==null){
												doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
											}else{
												if("1".equals(model.getResult())){
													doToastAndCallback(-1, "" + model.getMessage(), new HashMap<String, String>());
												}else{
													sendMessage(MESSAGE_LOGIN_SUCCESS);
												}
											}
										} else {
											if("18".equals(map.get("code"))){
												GamePlus.resetSecureKey();
											}
											doToastAndCallback(-1, "" + map.get("message"), new HashMap<String, String>());
										}
									} else {
										doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
									}
									sendMessage(REMOVE_PROGRESS);
								}

							}, phoneNum,activeCode
					);
				}
			}
		}
	}
	

	/**
	 * These helpers queue the work on mHandler, so request callbacks can ask for UI changes from
	 * whatever thread they run on.
	 */
	protected final void sendMessage(int what) {
		this.mHandler.sendMessage(this.mHandler.obtainMessage(what));
	}
	
	protected final void sendMessage(int what, Object obj) {
		this.mHandler.sendMessage(this.mHandler.obtainMessage(what,
				obj));
	}
	
	/**
	 * Used only by the countdown, to schedule the next one-second tick.
	 */
	protected final void sendMessageDelay(int what, long delayMillis) {
		this.mHandler.sendMessageDelayed(this.mHandler.obtainMessage(what), delayMillis);
	}
	
	/**
	 * Shows the network-error string as a long toast.
	 */
	protected void onNetworkError() {
		ToastUtil.showMessage(this,
				ResourceUtil.getStringId(this, "gl_networkerrorinfo"),
				Toast.LENGTH_LONG);
	}
	
	/**
	 * Bound to the main looper, so every case runs on the UI thread in the order its messages were
	 * posted.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The key listener swallows the search key while the dialog shows and lets other keys
			// through. The dialog itself is not cancelable.
			case SHOW_PROGRESS:
				mProgressDialog.show();
				mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_SEARCH){
							return true;
						}
						return false;
					}
				});
				break;
			case REMOVE_PROGRESS:
				// Clears the request guard and drops a pending SHOW_PROGRESS, so the dialog stays
				// hidden even if a show was still queued.
				processingFlag = false;
				mHandler.removeMessages(SHOW_PROGRESS);
				mProgressDialog.hide();
				break;
				// Fills the code field of the panel bound most recently. If that panel has no code
				// field, the code is dropped.
				case SET_SMS_CODE:
					if (msg.obj != null) {
						String smsCode = (String) msg.obj;
						if (mCode != null) {
							mCode.setText(smsCode);
						}
					}
					break;
			// Fires only for an unregistered number. It opens the register panel and, if no
			// lockout is running, sends the registration SMS at once.
			case MESSAGE_UNREGISTERED:
				// 未注册时自动请求注册验证码
				if(getCodeTime<1){
					// Same lockout as the get-code buttons, so the register panel's button stays
					// locked while this request's countdown runs.
					getCodeTime = CODE_TIME_MAX;
					my_requestSmsCodeCallback registerSmsCode = new my_requestSmsCodeCallback() {
						@Override
						public void callback(Map<?, ?> map) {
							if (map != null && map.get("code") != null) {
								if ("0".equals(map.get("code"))) {
									String rawStr = (String) map.get("data");
									String plainText = "";
									try {
										plainText = DESUtil.des3decrypt(rawStr, Config.RANDOM_KEY);
									} catch (Exception e) {
										e.printStackTrace();
									}
									GeneralModel model = JsonUtils.bindData(plainText, GeneralModel.class);
									if(model==null){
										doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
									}else{
										if("1".equals(model.getResult())){
											doToastAndCallback(-1, "" + model.getMessage(), new HashMap<String, String>());
											getCodeTime = 0;
											LoginActivity.this.sendMessage(MESSAGE_UPDATE_GETCODE);
										}else{
											ToastUtil.showMessage(act, "短信验证码已发送，请注意查收");
										}
									}
								} else {
									if("18".equals(map.get("code"))){
										GamePlus.resetSecureKey();
									}
									doToastAndCallback(-1, "" + map.get("message"), new HashMap<String, String>());
									getCodeTime = 0;
									LoginActivity.this.sendMessage(MESSAGE_UPDATE_GETCODE);
								}
							} else {
								doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
							}
						}
					};
					// Removes stale ticks, then starts the countdown. setUI runs after this tick
					// message is posted, and the tick then finds the register panel's button.
					mHandler.removeMessages(MESSAGE_UPDATE_GETCODE);
					LoginActivity.this.sendMessage(MESSAGE_UPDATE_GETCODE);
					GamePlus.my_requestRegisterSmsCode(act, registerSmsCode, phoneNum);
				}
				// Pushes the phone-input panel, so close returns to it from the register panel.
				setUI(VIEW_TAG_REGISTER,true);
				break;
			// Goes to the password panel and pushes the current panel on the stack.
			case MESSAGE_REGISTERED:
				setUI(VIEW_TAG_INPUT_PASSWORD, true);
				break;
			// Each tick takes one second off. With 60 set, the first tick shows "(59)" and later
			// ticks are one second apart, so the buttons unlock once the value reaches 0 or below.
			case MESSAGE_UPDATE_GETCODE:
				getCodeTime -= 1;
				if(getCodeTime>0){
					if(mGetCode!=null){
						mGetCode.setClickable(false);
						mGetCode.setText("("+getCodeTime+")");
					}
					if(mGetRegisterCode!=null){
						mGetRegisterCode.setClickable(false);
						mGetRegisterCode.setText("("+getCodeTime+")");
					}
					// Ticks chain themselves. mHandler.removeMessages(MESSAGE_UPDATE_GETCODE) is
					// what breaks an old chain before a new countdown starts.
					sendMessageDelay(MESSAGE_UPDATE_GETCODE, 1000);
				}else{
					// Clamps to 0, because a forced restore can decrement to -1. The get-code
					// check then allows a new request.
					getCodeTime = 0;
					if (mGetCode != null) {
						mGetCode.setClickable(true);
						mGetCode.setText(ResourceUtil.getStringId(act,
								"gl_get_code"));
					}
					if (mGetRegisterCode != null) {
						mGetRegisterCode.setClickable(true);
						mGetRegisterCode.setText(ResourceUtil.getStringId(act,
								"gl_get_code"));
					}
				}
				break;
			// Saves and reports the account, then closes the activity whether or not mLoginInfo is
			// set.
			case MESSAGE_LOGIN_SUCCESS:
				// 保存userid
				if(mLoginInfo!=null){
					// Stored through GamePlus, so the next onStart can try an auto login with the
					// saved user id and key.
					GamePlus.setLoginInfo(act, mLoginInfo);
					Map<String,String> map = new HashMap<String, String>();
					String mPhoneNum = mLoginInfo.getPhone();
					String mTicket = mLoginInfo.getTicket();
					String mUserID = mLoginInfo.getUserid();
					map.put("phone", mPhoneNum);
					map.put("ticket", mTicket);
					map.put("userid", mUserID);
					if (mLoginCallback != null) {
						mLoginCallback.callback(0, "", map);
					}
					Unity3dWrapper.sendMessage("GLLoginCallback",Unity3dWrapper.getLoginCallbackToJson(0, "", map));
				}
				// Finishes first, then fires LoadingActivity.event if one was set.
				finish();
				if(LoadingActivity.event!=null){
					LoadingActivity.event.onEvent();
				}
				break;

			// Clears the saved login info, so a later onStart does not auto login with the old
			// details, then shows password login.
			case MESSAGE_RESET_PASSWORD_SUCCESS:
				// 重置密码成功，返回登录页，清除登录信息
				GamePlus.setLoginInfo(act, null);
				setUI(VIEW_TAG_INPUT_PASSWORD, true);
				break;
			// Rebuilds the list from countryObjs each time, removing old rows first so repeat
			// views do not add duplicates.
			case MESSAGE_GET_COUNTRY_CODE_SUCCESS:
				if (countryObjs != null && countryObjs.size() > 0) {
					if (mCountryCodePlate != null) {
						mCountryCodePlate.removeAllViews();
					}
					for (int i = 0; i < countryObjs.size(); i++) {
						addCountryCode(countryObjs.get(i));
					}
					if (mCountryCodePlateScroll != null) {
						mCountryCodePlateScroll.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Pushes the current panel, but close on the activation panel ignores the stack and
			// returns to password login.
			case MESSAGE_ACTIVATE:
				setUI(VIEW_TAG_ACTIVE, true);
				break;
			}
			

		}
	};
	
	/**
	 * Shows the message at once on the calling thread. The listener callback with the given code
	 * and the Unity3dWrapper message, which always carries -1, run later on the UI thread.
	 */
	public void doToastAndCallback(final int code,final String message,final Map<String,String> map){
		ToastUtil.showMessage(act, message);
		// runOnUiThread runs the runnable at once when already on the UI thread, and otherwise
		// posts it.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mLoginCallback!=null){
					mLoginCallback.callback(code, message, map);
				}
				Unity3dWrapper.sendMessage("GLLoginCallback",Unity3dWrapper.getLoginCallbackToJson(-1, message, map));
			}
		});
		
	}
	// 短信返回处理事件
	 public void setSmsCode(String code) {
		 // Posts the code so SET_SMS_CODE writes it on the UI thread.
		 sendMessage(SET_SMS_CODE,code);
	}
	
	 //获取国家码
		private void showCountryCodes() {
			// Does nothing while the current panel has no country list.
			if (mCountryCodePlateScroll != null) {
				// 显示区号列表
				hideKeyboard(mCountryCodePlateScroll);
				// Only an empty cache triggers a request, and it is skipped while another request
				// is running.
				if (countryObjs == null || countryObjs.size() < 1) {
					// Unlike the click handlers, this guard can be hit by just opening the list,
					// so the tap is dropped while a login is in progress.
					if(!processingFlag){
						processingFlag = true;
						sendMessage(SHOW_PROGRESS);
						GamePlus.my_getCountryCodes(
								act,new my_getCountryCodesCallback() {
									@SuppressWarnings("unchecked")
									@Override
									public void callback(Map<?, ?> map) {
										if (map != null && map.get("code") != null) {
											if ("0".equals(map.get("code"))) {
												String rawStr = (String) map.get("data");
												GeneralModel model = JsonUtils.bindData(rawStr, GeneralModel.class);
												if(model==null){
													doToastAndCallback(-1, "请求数据错误", new HashMap<String, String>());
												}else{
													if("0".equals(model.getResult())){
														// The list is read from the phone_codes field of the
														// raw data string. The whole response is bound
														// without decryption.
														String countryDatas = JsonUtils.getValue(rawStr, "phone_codes");
														if(!StringUtils.isNull(countryDatas)){
															if(countryObjs==null){
																countryObjs = new ArrayList<CountryCodeModel>();
															}
															countryObjs.clear();
															// Replaces the cached list with the parsed one, and
															// MESSAGE_GET_COUNTRY_CODE_SUCCESS then draws it.
															countryObjs = (ArrayList<CountryCodeModel>)JsonUtils.bindDataList(countryDatas, CountryCodeModel.class);
															sendMessage(MESSAGE_GET_COUNTRY_CODE_SUCCESS);
														}
													}else{
														doToastAndCallback(-1, "" + model.getMessage(), new HashMap<String, String>());
													}
												}
											} else {
												if("18".equals(map.get("code"))){
													GamePlus.resetSecureKey();
												}
												doToastAndCallback(-1, "" + map.get("message"), new HashMap<String, String>());
											}
										} else {
											doToastAndCallback(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
										}
										sendMessage(REMOVE_PROGRESS);
									}

								} 
						);
					}
				} else {
					// A cached list is redrawn without a network call.
					sendMessage(MESSAGE_GET_COUNTRY_CODE_SUCCESS);
				}
			}
		}
		
		/**
		 * Only hides the list. The rows and the cached codes stay in place.
		 */
		final void hideCountryCodes() {
			if (mCountryCodePlateScroll != null) {
				mCountryCodePlateScroll.setVisibility(View.GONE);
			}
		}
		
		//国家号码Item
		@SuppressLint("InflateParams")
		final void addCountryCode(CountryCodeModel countryObj) {
			// Inflates one row with a null parent, and the row gets its layout params when addView
			// attaches it.
			if(mCountryCodePlate!=null&&countryObj!=null){
				LinearLayout item = (LinearLayout) getLayoutInflater()
						.inflate(ResourceUtil.getLayoutId(act, "gl_login_country_code_item"),
								null, false);
				TextView codeView = (TextView) item.findViewById(ResourceUtil.getId(
						act, "gl_item_countrycode"));
				TextView nameView = (TextView) item.findViewById(ResourceUtil.getId(
						act, "gl_item_countrycode_name"));
				
				codeView.setText(countryObj.getCode());
				nameView.setText(countryObj.getCountry());
				// Captured per row, so each click listener sets its own code.
				final String code = countryObj.getCode();
				item.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						// Stores the pick in countryCode as well, so resetUI restores it on the
						// next panel, then closes the list.
						countryCode = code;
						mCountryCode.setText(code);
						hideCountryCodes();
					}
				});
				mCountryCodePlate.addView(item);
			}
		}

		/**
		 * Hides the soft keyboard before the list opens, so the list is not covered.
		 */
		private void hideKeyboard(View view) {
			if (view != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) act
						.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(
								view.getWindowToken(), 0);
					}
				}
			}
		}
	
		
		/**
		 * 监听短信
		 */
		public class SmsContentObserver extends ContentObserver {
			/**
			 * The activity context, used to reach the content resolver in getSmsInPhone.
			 */
			private Context context;

			/**
			 * The handler decides which thread onChange runs on. The caller passes one on the main
			 * looper.
			 */
			public SmsContentObserver(Context context,
					Handler handler) {
				super(handler);
				this.context = context;
			}

			/**
			 * Any change under the SMS URI re-reads the newest received message and uses the same
			 * marker and six-character rule as the broadcast receiver.
			 */
			@Override
			public void onChange(boolean selfChange) {
				super.onChange(selfChange);
				// getSmsInPhone returns "no result!" for an empty inbox and an empty string on
				// error, and neither contains the marker.
				String msgContent = getSmsInPhone();
				if (!StringUtils.isNull(msgContent)
						&& msgContent.indexOf("盛大游戏") > -1) {
					int markerIndex = msgContent.indexOf("验证码");
					int startIndex = markerIndex
							+ "验证码".length() + 1;
					// Needs at least six characters after the space that follows the marker. For a
					// marker at index 0, the code is characters 4 to 9.
					if (markerIndex > -1 && startIndex + 6 <= msgContent.length()) {
						String code = msgContent.substring(startIndex, startIndex + 6);
						setSmsCode(code);
						LogDebugger.println("短信验证码已读取");
					}
				}
			}

			/**
			 * Reads only the body of the most recent received message: type "1" sorted by date,
			 * newest first.
			 */
			public String getSmsInPhone() {
				StringBuilder smsBuilder = new StringBuilder();
				try {
					ContentResolver cr = context.getContentResolver();
					String[] projection = new String[] { "_id", "address",
							"person", "body", "date", "type" };
					Uri uri = Uri.parse("content://sms/");
					String where = "type = ?";
					// Reading this provider needs SMS read permission. Without it the query
					// throws, and the catch logs the error and the result stays empty.
					Cursor cur = cr.query(uri, projection, where, new String[]{"1"}, "date" + " desc");
					if (cur.moveToFirst()) {
						int bodyColumn = cur.getColumnIndex("body");
						String smsBody = cur.getString(bodyColumn);
						smsBuilder.append(smsBody);
					} else {
						// Filler text for an empty inbox, chosen so it never contains the marker
						// and onChange ignores it.
						smsBuilder.append("no result!");
					}
					cur.close();
				} catch (Exception e) {
					LogDebugger.error("Exception in getSmsInPhone",
							e.getMessage());
				}
				return smsBuilder.toString();
			}
		}
}
