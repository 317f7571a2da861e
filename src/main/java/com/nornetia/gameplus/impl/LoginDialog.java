/*
 * Drives a phone login that spans several pages inside one dialog: password login, number entry,
 * registration with an SMS code, password reset and activation-code entry. Each page is a layout
 * inflated by name in a portrait or landscape variant and shown through goContentView, which
 * rebinds every widget in init() and keeps a back stack of earlier views and their tags. Button
 * clicks validate input, set processingFlag, show progress and start a GamePlus request whose
 * callback object posts messages back. onHandleMessage turns those messages into page changes, the
 * SMS-code countdown, the country-code list and the final login result. SMS codes picked up from
 * broadcasts or from the SMS store are filled in through SET_SMS_CODE.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.model.CountryCodeModel;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.belvatro.android.gt.sdk.push.util.ResourceUtil;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类名称：LoginDialog
 * 
 * 类描述： 登录对话框组件
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {
	private static final String TAG = "LoginDialog ";

	/**
	 * 登录窗口是否已显示
	 * */
	public static boolean hasShowDialog = false;
	/**
	 * Message codes posted by the request callback classes and by the dialog itself, and
	 * dispatched in onHandleMessage.
	 */
	public static final int MESSAGE_REGISTERED = 1001;
	public static final int MESSAGE_UNREGISTERED = 1002;
	public static final int MESSAGE_UPDATE_GETCODE = 1003;
	public static final int MESSAGE_LOGIN_SUCCESS = 1004;
	public static final int MESSAGE_AUTO_LOGIN_FAILURE = 1006;
	public static final int MESSAGE_RESET_PASSWORD_SUCCESS = 1007;
	public static final int SET_SMS_CODE = 1008;
	public static final int MESSAGE_GET_COUNTRY_CODE_SUCCESS = 1009;
	public static final int MESSAGE_ACTIVATE = 1010;
	public static final String AGREEMENT_FILE = "agreement.html";
	/**
	 * Length in seconds of the SMS-code cooldown. Each MESSAGE_UPDATE_GETCODE tick, one second
	 * apart, lowers getCodeTime by one.
	 */
	private final int CODE_TIME_MAX = 60;
	/**
	 * Remaining cooldown seconds; 0 or less means a new code may be requested. SmsCodeCallback and
	 * ResendSmsCodeCallback reset it to 0 when a request fails, so the buttons come back at once.
	 */
	int getCodeTime = 0;
	/**
	 * 界面数据
	 * */
	protected int initLayoutId = 0;
	/**
	 * When true, onAttachedToWindow tries a login with the saved userid and autokey, and init()
	 * binds and shows the agreement panel. When false, mAgreementCheck is never bound and the
	 * agreement checks in onClick are skipped.
	 */
	protected boolean autoLoginFlag = true;
	private EditText mPhone;
	private EditText mMyPhoneNumber;
	private EditText mPassword;
	private EditText mCode;
	/**
	 * Package-visible so CountryCodeItemClickListener can write the chosen code into it.
	 */
	EditText mCountryCode;
	private EditText mActivateCode;

	/**
	 * 收集页面层次，备用返回
	 */
	private ArrayList<View> backLayouts = new ArrayList<View>();
	/**
	 * Kept parallel to backLayouts: goContentView pushes the previous view and tag together, and
	 * the close button pops both at the same index, so the two lists must stay the same length.
	 */
	private ArrayList<String> backViewTags = new ArrayList<String>();
	/**
	 * Tags naming each page. They are stored in currentViewTag and backViewTags and mapped back to
	 * layouts by getLayoutIdByViewTag.
	 */
	private final String VIEW_TAG_INPUT_PHONE = "VIEW_TAG_INPUT_PHONE";
	private final String VIEW_TAG_REGISTER = "VIEW_TAG_REGISTER";
	private final String VIEW_TAG_INPUT_PASSWORD = "VIEW_TAG_INPUT_PASSWORD";
	private final String VIEW_TAG_RESET = "VIEW_TAG_RESET";
	private final String VIEW_TAG_ACTIVE = "VIEW_TAG_ACTIVE";
	/**
	 * 控件
	 * */
	private RelativeLayout mAgreementPanel;
	private Button mCloseButton;
	private CheckBox mAgreementCheck;
	private TextView mAgreement;
	private Button mLoginStart;// 启动登陆
	private Button mLoginNext;// 登陆下一步
	private Button mLogin;// 登陆按钮
	private Button mRegisterNext;// 登陆下一步 注册
	private Button mRegister;// 注册按钮
	private Button mLostPassword;// 忘记密码
	private Button mGetCode;// 登陆页面获取短信验证码
	private Button mGetRegisterCode;// 注册页面获取短信验证码
	private Button mResetPw;// 重置密码按钮
	private Button mActivate;// 激活
	private ScrollView mCountryCodePlateScroll;
	private ImageView mCountryCodeBtn;
	private LinearLayout mCountryCodePlate;

	/**
	 * Receives SMS broadcasts while the dialog is attached; it is registered in onAttachedToWindow
	 * and unregistered in onStop.
	 */
	private final BroadcastReceiver mHandleSMSReceiver;

	/**
	 * 当前页面Tag
	 */
	private String currentViewTag;
	/**
	 * 当前界面视图
	 * */
	private View backLayout;
	/**
	 * phoneNum joins the country code and the number with "-"; for example "+1" and "5551234" give
	 * "+1-5551234". It is sent with every request after the first step. countryCode is the code
	 * written into the country-code field each time init() runs.
	 */
	String phoneNum = "", countryCode = "+86";
	/**
	 * Country-code entries cached by CountryCodesCallback. When the list is non-empty,
	 * showCountryCodes redraws from it without a new request.
	 */
	ArrayList<CountryCodeModel> countryObjs = new ArrayList<CountryCodeModel>();
	/**
	 * Set by the login callbacks before they post MESSAGE_LOGIN_SUCCESS. That handler saves it and
	 * reports its phone, ticket and userid.
	 */
	LoginInfoModel mLoginInfo;
	LoginCallback mLoginCallback;
	/**
	 * Watches the SMS content store as a second source of verification codes. It is registered and
	 * unregistered together with mHandleSMSReceiver.
	 */
	private SmsContentObserver mSmsContentObserver;

	/**
	 * Owning activity, used for resource lookups, toasts, runOnUiThread and receiver registration.
	 */
	Activity act;

	public LoginDialog(final Activity act, int themeResId,
			LoginCallback loginCallback) {
		// Delegates with initLayoutId 0, which picks the default password page, and with automatic
		// login on.
		this(act, themeResId, 0, true, loginCallback);

	}

	/**
	 * 类名称：LoginDialog.java
	 * 
	 * 类描述：构造方法
	 * 
	 * @param act
	 * @param themeResId
	 * @param initLayoutId
	 *            0 就是默认布局
	 * @param autoLoginFlag
	 * @param loginCallback
	 */
	public LoginDialog(final Activity act, int themeResId, int initLayoutId,
			boolean autoLoginFlag, LoginCallback loginCallback) {
		super(act, themeResId);
		// Created in the constructor so onAttachedToWindow can register it.
		mHandleSMSReceiver = new SmsReceiver(this);
		this.act = act;
		// setOwnerActivity makes getOwnerActivity return act. onAttachedToWindow and onStop need
		// that to register and unregister the SMS listeners.
		setOwnerActivity(act);
		mLoginCallback = loginCallback;
		// 布局设置
		if (initLayoutId == 0)
		{
			// Assembly.isPortrait picks the portrait or landscape variant of the password page.
			if (Assembly.isPortrait)
				this.initLayoutId = ResourceUtil.getLayoutId(act,
						"gl_login_password_portrait");
			else
				this.initLayoutId = ResourceUtil.getLayoutId(act,
						"gl_login_password");
		} else
			this.initLayoutId = initLayoutId;
		this.autoLoginFlag = autoLoginFlag;
		// Reads the number saved under "gl_phone". init() strips any country-code prefix before
		// "-" when it prefills the phone field.
		phoneNum = SharedPreferencesUtil.getSharedPreferencesValue(act,
				"gl_phone", "");
		// 禁止点击窗口外部取消
		setCanceledOnTouchOutside(false);
		// 短信内容观察者
		mSmsContentObserver = new SmsContentObserver(this, act, new Handler());
	}

	/**
	 * 消息控制器
	 * */
	@Override
	protected void onHandleMessage(Message msg) {
		// Messages arriving after the dialog has closed, when hasShowDialog is false, are dropped,
		// so late network replies do not change pages or fire callbacks.
		if (!hasShowDialog)
			return;
		switch (msg.what) {
		/**
		 * 上一级为输入电话号码
		 * */
		case MESSAGE_REGISTERED:
		// Reached through RegisterCheckCallback when the number is free to register. It starts the
		// register SMS request unless the cooldown is still running, then moves to the
		// registration page.
		case MESSAGE_UNREGISTERED:
			// 获取验证码
			if (getCodeTime < 1) {
				// The cooldown starts before the request, so a tap on a code button during the
				// request only shows the throttle toast.
				getCodeTime = CODE_TIME_MAX;
				// 异步获取注册验证码
				ResendSmsCodeCallback registerSendSmsCodeCallback = new ResendSmsCodeCallback(
						this);
				// Pending ticks are removed first so only one countdown chain runs. A second chain
				// would lower getCodeTime twice a second.
				mHandler.removeMessages(MESSAGE_UPDATE_GETCODE);
				sendMessage(MESSAGE_UPDATE_GETCODE);
				GamePlus.my_requestRegisterSmsCode(getContext(),
						registerSendSmsCodeCallback, phoneNum);
			}
			// 跳转注册页面
			if (Assembly.isPortrait)
				goContentView(factory.inflate(
						ResourceUtil.getLayoutId(act, "gl_login_register_portrait"), null), true, VIEW_TAG_REGISTER);
			else
				goContentView(factory.inflate(
						ResourceUtil.getLayoutId(act, "gl_login_register"), null), true, VIEW_TAG_REGISTER);
			break;
		// Automatic login failed: clears the stored login info and calls
		// YouyunServiceWrapper.logout.
		case MESSAGE_AUTO_LOGIN_FAILURE:
			GamePlus.setLoginInfo(act, null);
			YouyunServiceWrapper.logout(act);
			break;
		case MESSAGE_UPDATE_GETCODE:
			// One tick of the cooldown. After a request getCodeTime is 60; the first tick makes it
			// 59 and shows "(59)", and a tick follows every 1000 ms until the decrement reaches 0,
			// when both buttons are re-enabled with their normal label. A failed request resets
			// getCodeTime to 0, so that tick gives -1, which also lands in the else branch.
			getCodeTime--;
			if (getCodeTime > 0) {
				if (mGetCode != null) {
					mGetCode.setClickable(false);
					mGetCode.setText("(" + getCodeTime + ")");
				}
				if (mGetRegisterCode != null) {
					mGetRegisterCode.setClickable(false);
					mGetRegisterCode.setText("(" + getCodeTime + ")");
				}
				sendMessageDelayed(MESSAGE_UPDATE_GETCODE, 1000L);
			} else {
				// Clamps a negative count, such as -1 after a failure reset, back to 0.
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
		// hasShowDialog is cleared first so any message still queued for this dialog is ignored by
		// the check at the top of this method. A result is reported only when mLoginInfo is set;
		// with a null mLoginInfo the dialog still closes.
		case MESSAGE_LOGIN_SUCCESS: {
			// 登陆成功,其中保存个人信息
			hasShowDialog = false;
			if (mLoginInfo != null) {
				// Persists the login for later automatic login. The callbacks then receive result
				// 0 with phone, ticket and userid in the map.
				GamePlus.setLoginInfo(act, mLoginInfo);

				String phone, ticket, userid;
				phone = mLoginInfo.getPhone();
				ticket = mLoginInfo.getTicket();
				userid = mLoginInfo.getUserid();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				map.put("ticket", ticket);
				map.put("userid", userid);
				if (mLoginCallback != null)
					mLoginCallback.callback(0, "", map);
				Unity3dWrapper.sendMessage("GLLoginCallback",
						Unity3dWrapper.getLoginCallbackToJson(0, "", map));
			}
			dismiss();
			// LoadingActivity.event, when set, is notified after the dialog closes.
			if (LoadingActivity.event != null)
				LoadingActivity.event.onEvent();
		}
			break;
		// Reached from ResetPasswordCallback: the stored login info is cleared and the password
		// page is pushed onto the back stack.
		case MESSAGE_RESET_PASSWORD_SUCCESS: {
			// 重置密码成功，清除登录信息并返回密码登录页
			GamePlus.setLoginInfo(act, null);
			if (Assembly.isPortrait)
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_password_portrait"), null),
								true, VIEW_TAG_INPUT_PASSWORD);
			else
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_password"), null), true,
						VIEW_TAG_INPUT_PASSWORD);
			break;
		}
		// Posted by setSmsCode from the SMS receiver or the content observer. It fills the code
		// field only when the current page has one.
		case SET_SMS_CODE: {
			if (msg.obj != null) {
				String code = (String) msg.obj;
				if (mCode != null)
					mCode.setText(code);
			}
		}
			break;
		case MESSAGE_GET_COUNTRY_CODE_SUCCESS:
			/**
			 * 国家代码获取完成
			 * */
			int size;
			// The list is rebuilt from scratch each time, so repeated opens do not duplicate rows,
			// and is then made visible.
			if (countryObjs != null && (size = countryObjs.size()) > 0) {
				if (mCountryCodePlate != null)
					mCountryCodePlate.removeAllViews();
				for (int i = 0; i < size; i++) {
					addCountryCode(countryObjs.get(i));
				}
				if (mCountryCodePlateScroll != null)
					mCountryCodePlateScroll.setVisibility(View.VISIBLE);
			}
			break;
		// Shown when a login or registration reply has "activation" set to "1". The close button
		// on this page returns to the password page instead of popping the stack.
		case MESSAGE_ACTIVATE:
			if (Assembly.isPortrait)
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_activate_portrait"), null),
						true, VIEW_TAG_ACTIVE);
			else
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_activate"), null), true,
						VIEW_TAG_ACTIVE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the whole dialog at once, whatever the back stack holds, and reports -100
		// through KeyBackRunnable. Returning true keeps Dialog's default back handling from
		// running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hasShowDialog = false;
			act.runOnUiThread(new KeyBackRunnable(this));
			dismiss();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 更新视图，是否为切换
	 * */
	public void goContentView(View view, boolean isOperation, String viewTag) {
		// When isOperation is true, the previous view and tag are pushed onto the back stacks so
		// the close button can return to them; back navigation passes false so popping does not
		// push again. For example, going from the password page to the reset page leaves one
		// entry, the password view, on each stack.
		super.setContentView(view);
		// Widgets are looked up again after every content change because each page layout has a
		// different set; fields missing from the new page become null.
		init();
		// 假如修改界面
		if (isOperation) {
			// 存储界面
			if (backLayout != null)
				backLayouts.add(backLayout);
			// 存储当前标签
			if (!StringUtils.isNull(currentViewTag))
				backViewTags.add(currentViewTag);
		}
		// 更新当前标签
		currentViewTag = viewTag;

		// 获取当前的界面
		backLayout = view;
	}

	/**
	 * 按钮点击事件
	 * */
	@Override
	public void onClick(View v) {
		// Each branch compares the clicked id with a resource id looked up by name, so one
		// listener serves every page.
		int id = v.getId();
		if (id == ResourceUtil.getId(act, "gl_btn_login_start")) {

		} else if (id == ResourceUtil.getId(act, "gl_btn_login_next")) {
			// The agreement must be accepted only when the checkbox exists, which is only when
			// autoLoginFlag let init() bind it.
			if (mAgreementCheck != null && !mAgreementCheck.isChecked()) {
				ToastUtil.showMessage(act, "请先同意用户协议");
				return;
			}
			// 登陆第一步
			String phone = mPhone.getText().toString().trim();
			// An empty country-code field is treated as "+86".
			String code = mCountryCode.getText().toString().trim();
			if (StringUtils.isNull(code)) {
				code = "+86";
			}
			// For "+86" the number must be exactly 11 characters, and every code then also needs 6
			// to 15 digits. For example, "+1" with "5551234" passes, while "+86" with "5551234" is
			// rejected by the first check.
			if (code.equals("+86")) {
				if (StringUtils.isNull(phone) || phone.length() != 11) {
					ToastUtil.showMessage(act, "请输入正确手机号码");
					return;
				}
			}
			if (StringUtils.isNull(phone) || phone.length() < 6
					|| phone.length() > 15 || StringUtils.isNull(code)
					|| !StringUtils.isNumber(phone)) {
				ToastUtil.showMessage(act, "请输入正确手机号码");
				return;
			}
			// processingFlag blocks a second request while one is running; it is set here and not
			// cleared in this method.
			if (processingFlag)
				return;
			processingFlag = true;
			// 发送验证请求
			phoneNum = code + "-" + phone;
			// phoneNum, set just above only after validation passes, is the number that the
			// registration SMS and registration steps use later.
			RegisterCheckCallback registerCheckCallback = new RegisterCheckCallback(
					this);
			// Every exit of RegisterCheckCallback posts REMOVE_PROGRESS to match this
			// SHOW_PROGRESS.
			sendMessage(SHOW_PROGRESS);
			GamePlus.my_isRegister(getContext(), registerCheckCallback,
					phoneNum);
		} else if (id == ResourceUtil.getId(act, "gl_btn_login_getcode")
				|| id == ResourceUtil.getId(act, "gl_btn_register_getcode")) {
			// One throttle is shared by both code buttons: a tap during the 60-second cooldown
			// only shows a toast.
			if (getCodeTime > 0) {
				ToastUtil.showMessage(act, "请不要频繁请求");
				return;
			}
			// 获取验证码
			getCodeTime = CODE_TIME_MAX;
			// 异步获取验证码
			SmsCodeCallback sendSmsCodeCallback = new SmsCodeCallback(this);
			mHandler.removeMessages(MESSAGE_UPDATE_GETCODE);
			sendMessage(MESSAGE_UPDATE_GETCODE);
			// Login-page codes go through my_requestSmsCode with "2" as its last argument, and
			// register-page codes through my_requestRegisterSmsCode. SmsCodeCallback handles both
			// replies.
			if (id == ResourceUtil.getId(act, "gl_btn_login_getcode"))
				// 登陆验证码获取
				GamePlus.my_requestSmsCode(getContext(),
						sendSmsCodeCallback, phoneNum, "2");
			// 注册验证码获取
			else if (id == ResourceUtil.getId(act, "gl_btn_register_getcode"))
				GamePlus.my_requestRegisterSmsCode(getContext(),
						sendSmsCodeCallback, phoneNum);
		} else if (id == ResourceUtil.getId(act, "gl_btn_login_lost_pw")) {
			// 忘记密码，校验手机号
			String phone = mPhone.getText().toString().trim();
			// Uses the same phone rules as the next-step button. A valid number is saved to
			// phoneNum and the reset page opens without a server call.
			String code = mCountryCode.getText().toString().trim();
			if (StringUtils.isNull(code)) {
				code = "+86";
			}
			if (code.equals("+86")) {
				if (StringUtils.isNull(phone) || phone.length() != 11) {
					ToastUtil.showMessage(act, "请输入正确手机号码");
					return;
				}
			}
			if (StringUtils.isNull(phone) || phone.length() < 6
					|| phone.length() > 15 || StringUtils.isNull(code)
					|| !StringUtils.isNumber(phone)) {
				ToastUtil.showMessage(act, "请输入正确手机号码");
				return;
			}
			phoneNum = code + "-" + phone;
			if (Assembly.isPortrait)
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_reset_password_portrait"), null),
								true, VIEW_TAG_RESET);
			else
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_reset_password"), null),
								true, VIEW_TAG_RESET);
		} else if (id == ResourceUtil.getId(act, "gl_btn_login_next_register")) {

			// Opens the phone-entry page; no validation or request happens at this step.
			if (Assembly.isPortrait)
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_input_phone_portrait"), null),
								true, VIEW_TAG_INPUT_PHONE);
			else
				goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "gl_login_input_phone"), null),
								true, VIEW_TAG_INPUT_PHONE);
		} else if (id == ResourceUtil.getId(act, "gl_btn_login_register")) {
			// 注册
			String password = mPassword.getText().toString().trim();
			String code = mCode.getText().toString().trim();
			if (StringUtils.isNull(password)) {
				ToastUtil.showMessage(act, "请输入密码！");
				return;
			}
			// Registration needs a password of 6 to 15 characters and a non-empty SMS code.
			// phoneNum comes from the earlier next step.
			if (password.length() < 6 || password.length() > 15) {
				ToastUtil.showMessage(act, "请输入正确密码(6-15位)");
				return;
			}
			if (StringUtils.isNull(code)) {
				ToastUtil.showMessage(act, "请输入验证码！");
				return;
			}
			if (processingFlag)
				return;
			processingFlag = true;
			RegisterCallback registerCallback = new RegisterCallback(this);
			sendMessage(SHOW_PROGRESS);
			GamePlus.my_register(getContext(), registerCallback,
					phoneNum, code, password);
		} else if (id == ResourceUtil.getId(act, "gl_btn_login_submit")) {

			// 校验手机号和密码后登录
			String phone = mPhone.getText().toString().trim();
			String code = mCountryCode.getText().toString().trim();
			if (StringUtils.isNull(code)) {
				code = "+86";
			}
			if (code.equals("+86")) {
				if (StringUtils.isNull(phone) || phone.length() != 11) {
					ToastUtil.showMessage(act, "请输入正确手机号码");
					return;
				}
			}
			if (StringUtils.isNull(phone) || phone.length() < 6
					|| phone.length() > 15 || StringUtils.isNull(code)
					|| !StringUtils.isNumber(phone)) {
				ToastUtil.showMessage(act, "请输入正确手机号码");
				return;
			}
			// Password login validates the number fully, but checks the password only for being
			// non-empty.
			String password = mPassword.getText().toString().trim();
			if (StringUtils.isNull(password)) {
				ToastUtil.showMessage(act, "请输入密码！");
				return;
			}
			if (processingFlag)

				return;
			processingFlag = true;
			phoneNum = code + "-" + phone;
			PasswordLoginCallback passwordLoginCallback = new PasswordLoginCallback(
					this);
			sendMessage(SHOW_PROGRESS);
			GamePlus.my_login(getContext(), passwordLoginCallback,
					phoneNum, password);
		} else if (id == ResourceUtil
				.getId(act, "gl_btn_login_reset_password")) {
			// 重置密码页
			String password = mPassword.getText().toString().trim();
			// Reset sends the new password and the code for the phoneNum chosen on the password
			// page. No length rule is applied to the new password here.
			String code = mCode.getText().toString().trim();
			if (StringUtils.isNull(password)) {
				ToastUtil.showMessage(act, "请输入新密码！");
				return;
			}
			if (StringUtils.isNull(code)) {
				ToastUtil.showMessage(act, "请输入验证码！");
				return;
			}
			if (processingFlag)
				return;
			processingFlag = true;
			// 发送获取重置密码网络请求
			ResetPasswordCallback resetPasswordCallback = new ResetPasswordCallback(
					this);
			sendMessage(SHOW_PROGRESS);
			GamePlus.my_resetPassword(getContext(), resetPasswordCallback,
					phoneNum, password, code);
		} else if (id == ResourceUtil
				.getId(act, "gl_text_snda_login")) {
			// 发送账号状态网络请求
			if (mAgreementCheck != null && !mAgreementCheck.isChecked()) {
				// Unlike the next-step button, an unchecked agreement here is also reported to the
				// login callbacks through doToastAndCallback with code -1.
				doToastAndCallback(-1,
						"请先同意用户协议 ", new HashMap<String, String>());
				return;
			}
			if (processingFlag)
				return;
			processingFlag = true;
			// SndaStatusCallback decides whether to hand over to YouyunServiceWrapper.login.
			SndaStatusCallback sndaStatusCallback = new SndaStatusCallback(this);
			sendMessage(SHOW_PROGRESS);
			GamePlus.my_getSndaStatus(getContext(),
					sndaStatusCallback);
		} else if (id == ResourceUtil.getId(act,
				"gl_btn_close")) {
			// 页面集合不为空则返回上一级页面
			if (backLayouts != null && backLayouts.size() > 0) {
				// 退出激活界面，回到密码登陆界面
				if (currentViewTag != null
						&& VIEW_TAG_ACTIVE.equals(currentViewTag)) {
					// Closing the activation page returns to a fresh password page and empties
					// both stacks, so earlier pages can no longer be reached with the close
					// button.
					goContentView(factory.inflate(
							getLayoutIdByViewTag(VIEW_TAG_INPUT_PASSWORD), null), false,
							VIEW_TAG_INPUT_PASSWORD);
					backLayouts.clear();
					backViewTags.clear();
				} else {
					// Pops the top entry of both stacks; isOperation false keeps the current view
					// from being pushed again.
					int size = backLayouts.size() - 1;
					View dialogV = backLayouts.get(size);
					goContentView(dialogV, false, backViewTags.get(size));
					backViewTags.remove(size);
					backLayouts.remove(size);
				}
			} else {
				// 关闭
				hasShowDialog = false;
				// With nothing to pop, the close button closes the dialog and reports -100 through
				// CloseButtonRunnable.
				act.runOnUiThread(new CloseButtonRunnable(this));
				dismiss();
			}
		} else if (id == ResourceUtil
				.getId(act, "gl_text_agreement")) {
			// Opens the agreement in its own dialog with the gl_dialog_agreement style; the login
			// dialog stays open beneath it.
			new AgreementDialog(
					this, act,
					ResourceUtil.getStyleId(act, "gl_dialog_agreement")).show();
		} else if (id == ResourceUtil.getId(act,
				"gl_edit_login_phone_countrycode")
				|| id == ResourceUtil.getId(act,
						"gl_edit_login_phone_countrycode_btn")) {
			// 输入框点击事件
			if (mCountryCodePlateScroll != null) {
				// The field and the arrow button both toggle the list's visibility.
				if (mCountryCodePlateScroll.getVisibility() != View.VISIBLE)
					showCountryCodes();
				else
					hideCountryCodes();
			}
		} else if (id == ResourceUtil.getId(act, "gl_btn_activate")) {
			// 激活码内容
			String activateCode = mActivateCode.getText().toString().trim();
			// Activation sends phoneNum with the entered code, and ActivateCodeCallback posts
			// MESSAGE_LOGIN_SUCCESS when the code is accepted.
			if (StringUtils.isNull(activateCode)) {
				ToastUtil.showMessage(act, "请输入激活码");
				return;
			}
			if (processingFlag)
				return;
			processingFlag = true;
			ActivateCodeCallback activeCallback = new ActivateCodeCallback(this);
			sendMessage(SHOW_PROGRESS);
			GamePlus.my_activateCode(getContext(), activeCallback,
					phoneNum, activateCode);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts with empty back stacks and no login info each time the dialog is created.
		backLayouts = new ArrayList<View>();
		backLayouts.clear();
		backViewTags = new ArrayList<String>();
		backViewTags.clear();
		mLoginInfo = null;
		// The first page gets the tag that matches initLayoutId, so back navigation and the
		// activation-page check see the right page.
		String viewTag = getViewTagByLayoutId(initLayoutId);
		goContentView(factory.inflate(initLayoutId, null), true, viewTag);
	}

	/**
	 * 函数功能说明：界面初始化
	 */
	private void init() {
		// 控件
		mCloseButton = (Button) findViewById(ResourceUtil
				.getId(act, "gl_btn_close"));
		// Runs after every content change. Each lookup returns null when the current page lacks
		// that widget, which is why every use below and in onClick is null-checked or tied to a
		// page that has it.
		mLogin = (Button) findViewById(ResourceUtil.getId(act,
				"gl_btn_login_submit"));
		mLoginStart = (Button) findViewById(ResourceUtil.getId(act,
				"gl_btn_login_start"));
		mLoginNext = (Button) findViewById(ResourceUtil.getId(act,
				"gl_btn_login_next"));
		mRegister = (Button) findViewById(ResourceUtil.getId(act,
				"gl_btn_login_register"));
		mRegisterNext = (Button) findViewById(ResourceUtil.getId(act,
				"gl_btn_login_next_register"));
		mLostPassword = (Button) findViewById(ResourceUtil.getId(act,
				"gl_btn_login_lost_pw"));
		if (mLostPassword != null) {
			mLostPassword.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG); // 下划线
		}
		mGetCode = (Button) findViewById(ResourceUtil.getId(act,
				"gl_btn_login_getcode"));
		mGetRegisterCode = (Button) findViewById(ResourceUtil.getId(act,
				"gl_btn_register_getcode"));
		mResetPw = (Button) findViewById(ResourceUtil.getId(act,
				"gl_btn_login_reset_password"));
		mActivate = (Button) findViewById(ResourceUtil.getId(act, "gl_btn_activate"));
		mActivateCode = (EditText) findViewById(ResourceUtil.getId(act, "gl_edit_login_activate"));
		mPhone = (EditText) findViewById(ResourceUtil.getId(act,
				"gl_edit_login_phone"));

		// 电话号码输入框为空时填入已保存的号码（去掉国家码）
		if (mPhone != null && mPhone.getText().length() < 1) {
			// Prefills only an empty phone field, preferring this.phoneNum over the saved value.
			// For example, "+1-5551234" shows "5551234"; the split is skipped when "-" is missing
			// or comes first.
			String phoneNum;
			if (!StringUtils.isNull(this.phoneNum))
				phoneNum = this.phoneNum;
			else
				phoneNum = SharedPreferencesUtil.getSharedPreferencesValue(act,
						"gl_phone", "");
			if (phoneNum.indexOf("-") > 0) {
				final String countryCode = phoneNum.substring(0,
						phoneNum.indexOf("-"));
				phoneNum = phoneNum.substring(phoneNum.indexOf("-") + 1,
						phoneNum.length());
			}
			mPhone.setText(phoneNum);
		}
		mCountryCode = (EditText) findViewById(ResourceUtil.getId(act,
				"gl_edit_login_phone_countrycode"));
		mCountryCodeBtn = (ImageView) findViewById(ResourceUtil.getId(act,
				"gl_edit_login_phone_countrycode_btn"));

		if (mCountryCode != null) {
			// Restores the last chosen code so it survives page changes.
			mCountryCode.setText(countryCode);
			mCountryCode.setOnClickListener(this);
			mCountryCode
					.setOnFocusChangeListener(new CountryCodeFocusListener(this));
		}
		// The list starts hidden on every page.
		hideCountryCodes();
		if (mCountryCodeBtn != null)
			mCountryCodeBtn.setOnClickListener(this);
		mMyPhoneNumber = (EditText) findViewById(ResourceUtil.getId(act,
				"gl_edit_login_myphone"));

		// Shows this.phoneNum in full, country code included; the local phoneNum above belongs
		// only to the prefill block.
		if (mMyPhoneNumber != null)
			mMyPhoneNumber.setText(phoneNum);
		mCountryCodePlate = (LinearLayout) findViewById(ResourceUtil.getId(act,
				"gl_country_code_plate"));
		mCountryCodePlateScroll = (ScrollView) findViewById(ResourceUtil.getId(
				act, "gl_country_code_plate_scroll"));

		mPassword = (EditText) findViewById(ResourceUtil.getId(act,
				"gl_edit_login_pw"));
		// Password and code fields are emptied on every page change, including back navigation to
		// a kept view.
		if (mPassword != null) {
			mPassword.setText("");
		}
		mCode = (EditText) findViewById(ResourceUtil.getId(act,
				"gl_edit_login_code"));
		if (mCode != null) {
			mCode.setText("");
		}
		// 存在自动登录
		if (autoLoginFlag) {
			// The agreement widgets are bound only when autoLoginFlag is set; otherwise they stay
			// null and onClick skips the agreement check.
			mAgreementPanel = (RelativeLayout) findViewById(ResourceUtil
					.getId(act, "gl_agreement_panel"));
			mAgreement = (TextView) findViewById(ResourceUtil.getId(act,
					"gl_text_agreement"));
			mAgreementCheck = (CheckBox) findViewById(ResourceUtil.getId(act,
					"gl_check_agreement"));
			if (mAgreementPanel != null) {
				mAgreementPanel.setVisibility(View.VISIBLE);
			}
		}

		// Every button is wired to this dialog's onClick, which tells them apart by id.
		if (mLoginStart != null)
			mLoginStart.setOnClickListener(this);
		if (mLoginNext != null)
			mLoginNext.setOnClickListener(this);
		if (mLogin != null)
			mLogin.setOnClickListener(this);
		if (mRegisterNext != null)
			mRegisterNext.setOnClickListener(this);
		if (mRegister != null)
			mRegister.setOnClickListener(this);
		if (mGetCode != null)
			mGetCode.setOnClickListener(this);
		if (mGetRegisterCode != null)
			mGetRegisterCode.setOnClickListener(this);
		if (mLostPassword != null)
			mLostPassword.setOnClickListener(this);
		if (mResetPw != null)
			mResetPw.setOnClickListener(this);
		if (mAgreement != null) {
			String str = act.getString(ResourceUtil.getStringId(act,
					"gl_login_approve_agreement"));
			// The agreement link text is underlined with HTML markup.
			mAgreement.setText(Html.fromHtml("<u>" + str + "</u>"));
			mAgreement.setOnClickListener(this);
		}
		if (mActivate != null)
			mActivate.setOnClickListener(this);
		if (mCloseButton != null)
			mCloseButton.setOnClickListener(this);
	}

	/**
	 * 根据页面Tag获取对应的布局Id
	 * 
	 * @param initViewTag
	 * @return
	 */
	public int getLayoutIdByViewTag(String initViewTag) {
		// Maps a page tag to its layout for the current orientation. A tag that matches none of
		// the five yields the portrait password layout.
		int tmpLayoutId = ResourceUtil.getLayoutId(act,
				"gl_login_password_portrait");
		if (VIEW_TAG_INPUT_PHONE.equals(initViewTag)) {
			// 输入电话号码界面
			tmpLayoutId = Assembly.isPortrait ? ResourceUtil.getLayoutId(act,
					"gl_login_input_phone_portrait") : ResourceUtil
					.getLayoutId(act, "gl_login_input_phone");
		} else if (VIEW_TAG_REGISTER.equals(initViewTag)) {
			// 注册界面
			tmpLayoutId = Assembly.isPortrait ? ResourceUtil.getLayoutId(act,
					"gl_login_register_portrait") : ResourceUtil.getLayoutId(
					act, "gl_login_register");
		} else if (VIEW_TAG_INPUT_PASSWORD.equals(initViewTag)) {
			tmpLayoutId = Assembly.isPortrait ? ResourceUtil.getLayoutId(act,
					"gl_login_password_portrait") : ResourceUtil.getLayoutId(
					act, "gl_login_password");
		} else if (VIEW_TAG_RESET.equals(initViewTag)) {
			tmpLayoutId = Assembly.isPortrait ? ResourceUtil.getLayoutId(act,
					"gl_login_reset_password_portrait") : ResourceUtil
					.getLayoutId(act, "gl_login_reset_password");
		} else if (VIEW_TAG_ACTIVE.equals(initViewTag)) {
			tmpLayoutId = Assembly.isPortrait ? ResourceUtil.getLayoutId(act,
					"gl_login_activate_portrait") : ResourceUtil.getLayoutId(
					act, "gl_login_activate");
		}
		return tmpLayoutId;
	}

	/**
	 * 根据初始布局Id获取对应的Tag标记（使用当前的初始布局Id）
	 * 
	 * @param initLayoutId
	 * @return
	 */
	public String getViewTagByLayoutId(int initLayoutId) {
		// Matches the dialog's initLayoutId against both variants of each page; an ID that matches
		// none is treated as the password page.
		String viewTag = VIEW_TAG_INPUT_PASSWORD;
		if (this.initLayoutId == ResourceUtil.getLayoutId(act,
				"gl_login_input_phone_portrait")
				|| this.initLayoutId == ResourceUtil.getLayoutId(act,
						"gl_login_input_phone")) {
			// 输入电话号码界面
			viewTag = VIEW_TAG_INPUT_PHONE;
		} else if (this.initLayoutId == ResourceUtil.getLayoutId(act,
				"gl_login_register_portrait")
				|| this.initLayoutId == ResourceUtil.getLayoutId(act,
						"gl_login_register")) {
			// 注册界面
			viewTag = VIEW_TAG_REGISTER;
		} else if (this.initLayoutId == ResourceUtil.getLayoutId(act,
				"gl_login_password_portrait")
				|| this.initLayoutId == ResourceUtil.getLayoutId(act,
						"gl_login_password")) {
			viewTag = VIEW_TAG_INPUT_PASSWORD;
		} else if (this.initLayoutId == ResourceUtil.getLayoutId(act,
				"gl_login_reset_password_portrait")
				|| this.initLayoutId == ResourceUtil.getLayoutId(act,
						"gl_login_reset_password")) {
			viewTag = VIEW_TAG_RESET;
		} else if (this.initLayoutId == ResourceUtil.getLayoutId(act,
				"gl_login_activate_portrait")
				|| this.initLayoutId == ResourceUtil.getLayoutId(act,
						"gl_login_activate")) {
			viewTag = VIEW_TAG_ACTIVE;
		}
		return viewTag;
	}

	/**
	 * 生命周期 停止
	 */
	@Override
	protected void onStop() {
		super.onStop();

		Activity activity = getOwnerActivity();
		if (activity == null) {
			return;
		}
		try {
			// The receiver and observer are unregistered when the dialog stops. unregisterReceiver
			// throws if the receiver was never registered, and the catch only prints that.
			activity.unregisterReceiver(mHandleSMSReceiver);
			if (mSmsContentObserver != null)
				activity.getContentResolver().unregisterContentObserver(
						mSmsContentObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * 添加至拥有者窗口
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Activity activity = getOwnerActivity();
		if (activity != null) {
			try {
				IntentFilter intentFilter = new IntentFilter(
						"android.provider.Telephony.SMS_RECEIVED");
				intentFilter.setPriority(Integer.MAX_VALUE);
				activity.registerReceiver(mHandleSMSReceiver, intentFilter);
				activity.getContentResolver().registerContentObserver(
						Uri.parse("content://sms/"), true, mSmsContentObserver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Automatic login needs both the saved userid and autokey, and the saved phone is handed
		// to AutoLoginCallback to stamp onto the result.
		LoginInfoModel loginInfo = GamePlus.getLoginInfo(act);
		String userid = loginInfo.getUserid();
		String autokey = loginInfo.getAutokey();
		final String finalPhoneNum = loginInfo.getPhone();
		// 自动登录
		if (autoLoginFlag && !StringUtils.isNull(userid)
				&& !StringUtils.isNull(autokey)) {
			// processingFlag also guards automatic login, so an attach while another request is
			// running skips it.
			if (processingFlag)
				return;
			processingFlag = true;
			AutoLoginCallback registerCheckCallback = new AutoLoginCallback(
					this, finalPhoneNum);
			sendMessage(SHOW_PROGRESS);
			GamePlus.my_autoLogin(getContext(),
					registerCheckCallback, userid, autokey);
		}
	}

	/**
	 * 显示窗口
	 */
	@Override
	public void show() {
		LogDebugger.println(TAG + " hasShowDialog=" + hasShowDialog);
		// show() toggles: the first call sets hasShowDialog and shows the dialog, and a call while
		// the flag is set dismisses instead. The flag is static, so all LoginDialog instances
		// share it.
		if (!hasShowDialog) {
			hasShowDialog = true;
			super.show();
		} else {
			dismiss();
		}
	}

	/**
	 * 提示并回调登录结果
	 * */
	public void doToastAndCallback(final int code, final String msg,
			final Map<String, String> data) {
		// The toast comes first, then the result reaches the login callbacks on the UI thread
		// through LoginResultRunnable. Every call shown here passes code -1.
		ToastUtil.showMessage(act, msg);

		act.runOnUiThread(new LoginResultRunnable(this, code, msg, data));
	}

	public void setSmsCode(String code) {
		// Routes the code through the message handler, so it is applied in onHandleMessage and
		// dropped if the dialog is no longer shown.
		sendMessage(SET_SMS_CODE, code);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private void showCountryCodes() {
		if (this.mCountryCodePlateScroll == null)
			return;
		// The keyboard is hidden so it does not cover the list.
		hideKeyboard(mCountryCodePlateScroll);
		// An empty cache starts a network fetch guarded by processingFlag; otherwise the list is
		// rebuilt from the cache at once.
		if (countryObjs == null || countryObjs.size() < 1) {
			if (processingFlag)
				return;
			processingFlag = true;
			// 异步获取的国家码
			CountryCodesCallback countryCodesCallback = new CountryCodesCallback(
					this);
			sendMessage(SHOW_PROGRESS);
			GamePlus.my_getCountryCodes(getContext(),
					countryCodesCallback);
		} else {// 直接获取数据
			sendMessage(MESSAGE_GET_COUNTRY_CODE_SUCCESS);
		}
	}

	/**
	 * Package-visible for the focus and item listeners; does nothing on pages without the list.
	 */
	final void hideCountryCodes() {
		if (mCountryCodePlateScroll == null)
			return;
		mCountryCodePlateScroll.setVisibility(View.GONE);
	}

	/**
	 * 添加国家码项目
	 * */
	private void addCountryCode(CountryCodeModel model) {
		if (mCountryCodePlate != null && model != null) {
			// Each row is inflated from gl_login_country_code_item and shows a code and a country
			// name. Its click listener captures the code string.
			LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
					ResourceUtil
							.getLayoutId(act, "gl_login_country_code_item"),
					null, false);
			TextView countryCode = (TextView) view.findViewById(ResourceUtil
					.getId(act, "gl_item_countrycode"));
			TextView countryName = (TextView) view.findViewById(ResourceUtil
					.getId(act, "gl_item_countrycode_name"));
			countryCode.setText(model.getCode());
			countryName.setText(model.getCountry());
			final String code = model.getCode();
			view.setOnClickListener(new CountryCodeItemClickListener(this, code));
			mCountryCodePlate.addView(view);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch reaching the dialog closes the country-code list before normal handling.
		hideCountryCodes();
		return super.onTouchEvent(event);
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param view
	 *            获取键盘的View
	 */
	private void hideKeyboard(View view) {
		if (view == null || act == null)
			return;
		// Hides the soft keyboard only when the input manager reports it active.
		InputMethodManager manager = (InputMethodManager) act
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			if (manager.isActive()) {
				manager.hideSoftInputFromWindow(
						mCountryCodePlateScroll.getWindowToken(), 0);
			}
		}
	}
}
