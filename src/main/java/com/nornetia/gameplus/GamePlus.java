/*
 * Exposes the SDK's public operations as static methods over process-wide state held in Config,
 * Assembly and a few static fields here. my_initGame records the game ID and version, starts a
 * one-time device activation and reports channel info. Later entry points test Config.APP_ID to
 * confirm that init ran. Many account calls first go through my_handshake, which reuses the
 * current RANDOM_KEY and TOKEN or negotiates new ones; they then sign the plain parameter string,
 * triple-DES encrypt the URL-encoded one with RANDOM_KEY, and post it asynchronously through
 * GLRequestExecutor. Login data persists in shared preferences through setLoginInfo/getLoginInfo,
 * while the isLogin flag lives only in this static field.
 */
package com.nornetia.gameplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.callback.GetTicketCallback;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.PayCallback;
import com.nornetia.gameplus.callback.my_activateCallback;
import com.nornetia.gameplus.callback.my_activateCodeCallback;
import com.nornetia.gameplus.callback.my_autoLoginCallback;
import com.nornetia.gameplus.callback.my_checkTokenCallback;
import com.nornetia.gameplus.callback.my_getCountryCodesCallback;
import com.nornetia.gameplus.callback.my_getSndaStatusCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.callback.my_isRegisterCallback;
import com.nornetia.gameplus.callback.my_loginCallback;
import com.nornetia.gameplus.callback.my_registerCallback;
import com.nornetia.gameplus.callback.my_requestSmsCodeCallback;
import com.nornetia.gameplus.callback.my_resetPasswordCallback;
import com.nornetia.gameplus.config.Assembly;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.exception.GamePlusExceptionHandler;
import com.nornetia.gameplus.impl.LoginUI;
import com.nornetia.gameplus.impl.PayActivity;
import com.nornetia.gameplus.impl.PayActivity.ExitPayActivityEvent;
import com.nornetia.gameplus.impl.Unity3dWrapper;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.model.OrderModel;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.EnvUtil;
import com.nornetia.gameplus.util.FileUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ManifestUtil;
import com.nornetia.gameplus.util.PhoneInfoUtil;
import com.nornetia.gameplus.util.RSAUtil;
import com.nornetia.gameplus.util.RandomUtil;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.nornetia.gameplus.util.SignUtil;
import com.nornetia.gameplus.util.StringUtils;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;
import com.quararex.ghome.sdk.gameapp.channel.GameAppChannelApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * GamePlus的所有对外接口只通过本类提供。 本类的方法包括：
 * <ul>
 * <li>初始化接口</li>
 * <li>紫色渐变框的登录界面接口</li>
 * <li>在SDK里面弹出支付界面的购买接口</li>
 * </ul>
 */
public class GamePlus {
	/**
	 * Becomes true only at the end of a full my_initGame pass. Together with the Config.APP_ID
	 * comparison, it decides whether a later init call repeats the setup.
	 */
	private static boolean initFlag = false;
	/**
	 * In-memory login state, written only by setLoginInfo. It starts false in every new process,
	 * even when preferences still hold a saved user.
	 */
	private static boolean isLogin = false;
	
	/** 游戏区域 */
	private static String gameArea = "";

	/**
	 * Android渠道初始化接口。 游戏调用所有SDK接口之前必须先调用改接口。 方法必须在Activity的onCreate()方法里执行。
	 * 只在游戏启动后第一次进入onCreate()的时候调用一次就行了。
	 * 
	 * @param activity
	 *            Activity对象实例。
	 * @param gameId
	 *            游戏ID。
	 * @param token
	 *            唯一标识参数。
	 */
	public static void my_initGame(Activity activity, String gameId, String token) {
		// The token argument is neither stored nor forwarded; initialization depends only on
		// activity and gameId.
		my_initGame(activity, gameId);
	}
	
	/**
	 * 初始化函数
	 * @param activity
	 * @param gameId
	 */
	public static void my_initGame(Activity activity, String gameId){
		LogDebugger.println("GamePlus.my_initGame() gameId=" + gameId);

		// Both are needed: the activity supplies the package manager and contexts, and gameId
		// becomes Config.APP_ID, which other entry points test.
		if (activity == null || gameId == null) {
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}

		// Setup reruns on the first call or when the game ID changes. For example, init("A") then
		// init("A") skips the second pass, but a following init("B") reruns it with APP_ID "B".
		if (initFlag == false || !Config.APP_ID.equals(gameId)) {
			// 加载Config变量
			Config.APP_ID = gameId;
			//游戏版本
			try {
				// If the package lookup fails, the exception is only printed and APP_VERSION keeps
				// whatever value it already had.
				Config.APP_VERSION = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// SDK 版本
			if(StringUtils.isBlank(Config.SDK_VERSION)){
				// The default applies only when nothing was set, so a setSdkVersion call made
				// before init takes precedence.
				Config.SDK_VERSION = "3.0.0.0";
			}

			// 加载EnvUtil变量
			EnvUtil.setApplicationContext(activity);

			// 加载ManifestUtil变量
			ManifestUtil.initMarketCode(activity);

			// 激活
			my_activate(activity, null);

			// 设定默认的异常处理器
			if (Assembly.sendReportWhenCrash == true)
				Thread.setDefaultUncaughtExceptionHandler(new GamePlusExceptionHandler(activity.getApplicationContext()));

			//数据中心 游戏渠道信息
			try {
				// The channel report reads the market code after ManifestUtil.initMarketCode above
				// has run. Any exception is printed and swallowed so that init still completes.
				PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0); //获取游戏包信息
				GameAppChannelApi.saveGameAppChannelInfo(activity.getPackageName(), packageInfo.versionCode, packageInfo.versionName,
						getMarketCode(), "", "", ""); //上报渠道管理器 渠道信息
			} catch (Exception e) {
				e.printStackTrace();
			}

			// my_activate above is asynchronous, so its request may still be in flight when the
			// flag is set. Each full pass also clears the stored game area.
			initFlag = true;
			// 游戏区域 初始化
			gameArea = "";
		}
	}

	/**
	 * Convenience overload that opens the login UI as non-fullscreen and landscape.
	 */
	public static void my_loginView(Activity activity, LoginCallback callback) {
		LogDebugger.println("GamePlus.my_loginView()");

		my_loginView(activity, callback, false, false); // 默认非全屏横屏

	}
	
	/**
	 * 弹出紫色渐变框登录框。_isFullscreen是否全屏状态，_isPortrait是否竖屏状态
	 * @param activity
	 * @param callback
	 * @param _isFullscreen	全屏状态True;非全屏状态False
	 * @param _isPortrait	竖屏状态True;横屏状态False
	 */
	public static void my_loginView(Activity activity, LoginCallback callback, boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);

		// Unlike the other UI entry point, this one accepts a null callback.
		if (activity == null) {
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		
		// 这个判断用于确保初始化函数在登录函数之前调用过；否则抛出异常
		if(StringUtils.isBlank(Config.APP_ID)){
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}

		// The layout flags are global and are written before the UI is shown, so they override any
		// values left by an earlier call.
		Assembly.isFullscreen = _isFullscreen;
		Assembly.isPortrait = _isPortrait;
		
		//如果全屏的话，将旋转状态保持竖屏不动
		if(Assembly.isFullscreen == true){
			// Fullscreen forces portrait. For example, (true, false) ends with isFullscreen true
			// and isPortrait true.
			Assembly.isPortrait = true;
		}
		LoginUI.showUI(activity, callback);

	}

	public static void my_resetPwView(Activity activity, LoginCallback callback , boolean _isFullscreen, boolean _isPortrait) {
		LogDebugger.println("GamePlus.my_loginView()"); //主要弹出另外的密码重置窗口

		// Same checks and layout handling as my_loginView, except that a callback is mandatory
		// here and the reset-password UI is opened instead.
		if (activity == null || callback == null) {
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}

		// 这个判断用于确保初始化函数在登录函数之前调用过；否则抛出异常
		if(StringUtils.isBlank(Config.APP_ID)){
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}

		Assembly.isFullscreen = _isFullscreen;
		Assembly.isPortrait = _isPortrait;

		//如果全屏的话，将旋转状态保持竖屏不动
		if(Assembly.isFullscreen == true){
			Assembly.isPortrait = true;
		}

		//弹出页面
		LoginUI.showResetPwUI(activity, callback);

	}
	
	/**
	 * 退出登录。
	 * @param activity
	 * @param callback
	 */
	public static void my_logout(final Activity activity, final LogoutCallback callback) {
		LogDebugger.println("GamePlus.my_logout()");

		if (activity == null) {
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		
		// The saved user id and autokey are captured before setLoginInfo(null) below wipes them,
		// because the server logout runs later in an asynchronous callback.
		final LoginInfoModel loginInfo = getLoginInfo(activity);
		final String userid = loginInfo.getUserid();
		final String autokey = loginInfo.getAutokey();

		// The server is notified only when the in-memory flag says logged in. The local clearing
		// and the callbacks below run in every case and do not wait for that request.
		if(isLogin(activity)){
			//通知服务器 登出
			my_handshake(activity, new my_handshakeCallback() {
				@Override
				public void callback(Map<?, ?> map) {
					// The server logout is attempted only when the handshake succeeded with code
					// "0"; otherwise nothing is sent.
					if ((map != null) && (map.get("code") != null) && ("0".equals(map.get("code")))) {
						// The signature covers the raw values with keys in alphabetical order
						// (area, autokey, user_id). The posted body carries the URL-encoded
						// values, encrypted with the session key.
						String msg = "area=" + my_getGameArea() + "&autokey=" + autokey + "&user_id=" + userid;
						//签名
						String sign = SignUtil.sign(msg);
						//接口 参数
						msg = "area=" + EncoderUtil.encode(my_getGameArea()) + "&autokey=" + EncoderUtil.encode(autokey) + "&user_id=" + EncoderUtil.encode(userid);

						String postStr = "";
						try {
							// If encryption throws, the exception is printed and postStr stays
							// empty.
							postStr = DESUtil.des3encrypt(msg, Config.RANDOM_KEY);
						} catch (Exception e) {
							e.printStackTrace();
						}

						final GLPostRequest logoutRequest = new GLPostRequest(RequestConstant.getLogoutUrl(), postStr, sign) {
							@Override
							protected void onSuccess(Map<?, ?> map) {
								// Success and failure both replace the session key and clear the
								// token, so the next handshake negotiates again.
								resetSecureKey(); //登出（数据中心）

							}

							@Override
							protected void onFailure(Map<?, ?> map) {
								resetSecureKey();
							}
						};
						GLRequestExecutor.doAsync(logoutRequest);
					}
				}
			});
		}

		// Clears the four saved login fields and sets isLogin false synchronously, before the
		// server request completes.
		setLoginInfo(activity, null);
		// Both the Java callback and the Unity "GLLogoutCallback" message receive code 0 on the UI
		// thread, whatever the server later answers.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.callback(0, "", new HashMap<String, String>());
				Unity3dWrapper.sendMessage("GLLogoutCallback", Unity3dWrapper.getLogoutCallbackToJson(
					0, "", new HashMap<String, String>()));
			}
		});
	}



	/**
	 * 弹出支付界面购买商品。需要先登录。
	 */
	public static void my_payInGame(final Activity activity, final String orderid, final String areaid, final String productid,
			final String extend, final PayCallback callback) {
		LogDebugger.println("GamePlus.my_payInGame() orderid=" + orderid + ";areaid=" + areaid + ";productid=" + productid + ";extend="
			+ extend + ";marketCode=" + ManifestUtil.getMarketCode());

		// orderid and extend may be null, but productid must contain at least one character.
		if (activity == null || areaid == null || productid == null || productid.length() < 1) {
			throw new IllegalArgumentException("Parameter is wrong."); //参数不能为空
		}
		
		// 这个判断用于确保初始化函数在登录函数之前调用过；否则抛出异常
		if(StringUtils.isBlank(Config.APP_ID)){
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}

		// The token exists only after a successful handshake. Without it the user sees a toast,
		// and no callback or Unity message is sent.
		if (StringUtils.isNull(Config.TOKEN)) {
			ToastUtil.showMessage(activity, "请您先登录。");
		}else{
			final Intent intent = new Intent(activity, PayActivity.class);

			// The order carries the app, area, channel and device identifiers, and is passed to
			// PayActivity as the "orderData" extra.
			OrderModel orderModel = new OrderModel();
			orderModel.setAppid(Config.APP_ID);
			orderModel.setAreaid(areaid);
			orderModel.setChannel(ManifestUtil.getMarketCode());
			orderModel.setExtend(extend);
			orderModel.setOrderid(orderid);
			orderModel.setProductid(productid);
			orderModel.setDeviceid(IMEIUtil.getDeviceIdAndroidId(activity));
			orderModel.setSimid(IMEIUtil.getSimId(activity));
			orderModel.setMac(IMEIUtil.getMac(activity));
			
			intent.putExtra("orderData", orderModel);

			// The exit handler is stored on PayActivity before the activity starts. Each pay call
			// replaces the previous handler, so only the latest order's parameters are reported.
			PayActivity.event = new ExitPayActivityEvent() {
				@Override
				public void onEvent() {
					// The user id is read from preferences when the handler fires, not when the
					// order was placed.
					String userid = GamePlus.getLoginInfo(activity).getUserid();

					final Map<String, String> params = new HashMap<String, String>();
					params.put("orderid", orderid);
					params.put("areaid", areaid);
					params.put("productid", productid);
					params.put("extend", extend);
					params.put("userid", userid);

					// The pay-result URL is built from the current TOKEN; the body and the
					// signature are empty.
					GLPostRequest request = new GLPostRequest(RequestConstant.getPayResultUrl(Config.TOKEN), "", "") {
						@Override
						protected void onSuccess(final Map<?, ?> map) {
							// Results are delivered on the UI thread because the toasts and
							// callbacks may touch views.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 返回{'data':'{'result':'0',message:'xxx'}'} 尽快调用接口返回结果
									String data = (String) map.get("data");
									// A response without a "data" string is reported as failure
									// code -2, with a toast.
									if (data == null) {
										String txt = "购买暂未成功。";
										ToastUtil.showMessage(activity, txt);

										if(callback != null)
											callback.callback(-2, txt, params);
										Unity3dWrapper.sendMessage("GLPayCallback", Unity3dWrapper.getPayCallbackToJson(
											-2, txt, params));
										return;
									}

									try{
										JSONObject jsonObject = new JSONObject(data);
										// JSONObject.get throws when "result" or "message" is
										// missing, which leads to the catch branch: -2 with a
										// toast. A numeric result 0 also matches, because toString
										// yields "0".
										String result = jsonObject.get("result").toString(); //获取Key值为result的值
										String message = jsonObject.get("message").toString(); //获取Key值为message的值

										// For example, data {"result":"1","message":"x"} reports
										// -2 with "购买暂未成功。" and no toast. Only result "0" yields
										// code 0 with the server message or the default text.
										if ("0".equals(result)) {
											if(StringUtils.isNull(message)){
												message = "购买成功。";
											}

											if(callback != null)
												callback.callback(0, "" + message, params);
											Unity3dWrapper.sendMessage("GLPayCallback", Unity3dWrapper.getPayCallbackToJson(
												0, "" + message, params));
										}else{
											String txt = "购买暂未成功。";

											if(callback != null)
												callback.callback(-2, txt, params);
											Unity3dWrapper.sendMessage("GLPayCallback", Unity3dWrapper.getPayCallbackToJson(
												-2, txt, params));
										}
									}catch(Exception e){
										String txt = "购买暂未成功。";
										ToastUtil.showMessage(activity, txt);

										if(callback != null)
											callback.callback(-2, txt, params);
										Unity3dWrapper.sendMessage("GLPayCallback", Unity3dWrapper.getPayCallbackToJson(
											-2, txt, params));

										e.printStackTrace();
									}
								}
							});
						}

						@Override
						protected void onFailure(final Map<?, ?> map) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A transport failure produces the same -2 report and toast as
									// an unreadable response.
									String txt = "购买暂未成功。";
									ToastUtil.showMessage(activity, txt);

									if(callback != null)
										callback.callback(-2, txt, params);
									Unity3dWrapper.sendMessage("GLPayCallback", Unity3dWrapper.getPayCallbackToJson(
										-2, txt, params));
								}
							});
						}
					};
					GLRequestExecutor.doAsync(request);
				}
			};
			// The activity starts only after the exit handler is in place.
			activity.startActivity(intent);
		}
	}

	/**
	 * 登录。
	 * @param context 上下文
	 * @param callback 方法回调
	 * @param phone 手机号
	 * @param pass 密码
	 */
	public static void my_login(final Context context, final my_loginCallback callback, final  String phone, final String pass){
		// The callback is mandatory because every path below invokes it without a null check.
		if(context == null || callback == null){
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		// The device id is read on the caller's thread before the asynchronous handshake begins.
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> map) {
				// When the handshake fails, its own result map goes straight to the callback, so
				// the caller sees the handshake code instead of a login code.
				if ((map != null) && (map.get("code") != null) && ("0".equals(map.get("code")))) {
					// Signed fields are in alphabetical order (deviceid, password, phone), while
					// the encrypted body lists them as phone, password, deviceid.
					String msg = "deviceid=" + deviceid +"&password=" + pass + "&phone=" + phone;
					String sign = SignUtil.sign(msg);

					msg = "phone=" + EncoderUtil.encode(phone) + "&password=" +  EncoderUtil.encode(pass) + "&deviceid=" + EncoderUtil.encode(deviceid);
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(msg, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
					}

					GLPostRequest request = new GLPostRequest(RequestConstant.getLoginUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> map) {
							// Success and failure both pass the raw response map through, so the
							// caller must inspect its "code" itself.
							callback.callback(map);
						}
						@Override
						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					};
					GLRequestExecutor.doAsync(request);
				} else {
					callback.callback(map);
				}
			}
		});
	}


	/**
	 * 激活
	 * @param activity
	 * @param callback
	 * 当激活完成以后调用回调
	 */
	public static void my_activate(final Activity activity, final my_activateCallback callback){
		// The callback may be null, as it is when my_initGame calls this method.
		if(activity  == null){
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}

		// The persisted activation flag means activation is sent at most until it first succeeds
		// on this install.
		boolean bsd = SharedPreferencesUtil.getSharedPreferencesValue(activity, "KEY_ACTIVATOR_FLAG" , false);
		final Context applicationContext = activity.getApplicationContext();
		if(bsd == false){
			// The activation body carries the device info JSON, the device id and type=android. It
			// is URL-encoded but neither encrypted nor signed.
			String parem = PhoneInfoUtil.getInfoJson(activity);
			String deviceid = "" + IMEIUtil.getDeviceIdAndroidId(activity);
			LogDebugger.info("deviceid", "deviceid " + deviceid);
			String parameterBody = "data=" + EncoderUtil.encode(parem) + "&deviceid=" + EncoderUtil.encode(deviceid)+"&type=android";

			final GLPostRequest request = new GLPostRequest(RequestConstant.getActiveUrl(), parameterBody, "") {
				@Override
				protected void onSuccess(Map<?, ?> map) {
					// 设置激活了
					SharedPreferencesUtil.setSharedPreferences(applicationContext, "KEY_ACTIVATOR_FLAG", true);
					// The flag is written only on success; a failure leaves it false, so the next
					// my_initGame sends activation again.
					if(callback != null){
						callback.callback(map);
					}
				}

				@Override
				protected void onFailure(Map<?, ?> map) {
					if(callback != null){
						callback.callback(map);
					}
				}
			};
			GLRequestExecutor.doAsync(request);
		}else {
			// An already activated device gets a locally built response with code "0" and a data
			// string whose result is 1, without any network call.
			Map<String , Object> ret = new HashMap<String, Object>();
			ret.put("code", "0");
			ret.put("message", "");
			ret.put("data", "{\"result\" : 1,\"message\" : \"已激活\"}");
			if(callback != null){
				callback.callback(ret);
			}
		}
	}

	/**
	 * @param context
	 * @param callback
	 * @param phone
	 * @param code
	 * @param password
	 */
	public static void my_register(final Context context,
			final my_registerCallback callback, final String phone, final String code, final String password) {
		// Follows the handshake, sign, encrypt and post pattern of my_login; the callback is
		// mandatory for the same reason.
		if(context == null || callback == null ){
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> map) {
				if((map != null) && (map.get("code") != null) && ("0".equals(map.get("code")))){
					// Signed fields are alphabetical (code, deviceid, password, phone,
					// safe_switch); safe_switch is always sent as 1.
					String msg = "code="+code+"&deviceid="+deviceid+"&password="+password+"&phone="+phone+"&safe_switch=1";
					String sign = SignUtil.sign(msg);
					
					msg = "phone="+EncoderUtil.encode(phone)+"&code="+EncoderUtil.encode(code)+"&password="+EncoderUtil.encode(password)+"&deviceid="+EncoderUtil.encode(deviceid)+"&safe_switch=1";
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(msg, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					GLPostRequest request = new GLPostRequest(RequestConstant.getRegisterUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> map) {
							callback.callback(map);
						}
						@Override
						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					};
					GLRequestExecutor.doAsync(request);
				}else{
					callback.callback(map);
				}
			}
		});
	}
	

	
	/**
	 * 自动登录
	 * @param context
	 * @param callback
	 * @param phone
	 * @param autokey
	 */
	public static void my_autoLogin(final Context context,
			final my_autoLoginCallback callback, final String phone, final String autokey){
		// Automatic login uses the stored autokey instead of a password, with the same
		// handshake-first flow as my_login.
		if(context == null || callback == null){
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> map) {
				if((map != null) && (map.get("code") != null) && ("0".equals(map.get("code")))){
					// Only autokey and deviceid are signed and encrypted here; the phone argument
					// is not sent.
					String msg = "autokey=" + autokey + "&deviceid=" + deviceid ;
					String sign = SignUtil.sign(msg);
					
					msg = "autokey=" + EncoderUtil.encode(autokey) + "&deviceid=" + EncoderUtil.encode(deviceid);
					String postStr = "";
					
					try { 
						postStr = DESUtil.des3encrypt(msg, Config.RANDOM_KEY); 
					} catch (Exception e) { 
						e.printStackTrace(); 
					}
					LogDebugger.info("my_autoLogin", "postStr " + postStr);
					
					GLPostRequest request = new GLPostRequest(RequestConstant.getAutoLoginUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> map) {
							callback.callback(map);
						}
						@Override
						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					};
					GLRequestExecutor.doAsync(request);
				}else{
					callback.callback(map);
				}
			}
		});
	}
	
	/**
	 * 检查注册
	 * @param context
	 * @param callback
	 * @param phone
	 */
	public static void my_isRegister(final Context context,
			final my_isRegisterCallback callback, final String phone){
		if(context == null || callback == null){
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		// No handshake is needed here: the phone number is posted URL-encoded, without encryption
		// or signature.
		String postData = "phone="+EncoderUtil.encode(phone)+"";
		
		GLPostRequest request = new GLPostRequest(RequestConstant.getIsRegisterUrl(), postData, "") {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				callback.callback(map);
			}
			@Override
			protected void onFailure(Map<?, ?> map) {
				callback.callback(map);
			}
		};
		GLRequestExecutor.doAsync(request);
	}
	
	
	/**
	 * 申请短信验证码
	 * @param context
	 * @param callback
	 * @param phone 手机号
	 * @param type
	 */
	public static void my_requestSmsCode(final Context context ,
										 final my_requestSmsCodeCallback callback, final String phone, final String type){
		// Requests an SMS code of the given type through the handshake, sign and encrypt flow.
		if(context == null || callback == null){
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		// 请求服务器验证码
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> map) {
				if((map != null) && (map.get("code") != null) && ("0".equals(map.get("code")))){
					
					//注意验证的加密带参数的加密
					String msg = "phone=" + phone + "&type=" + type ;
					String sign = SignUtil.sign(msg);
					
					msg = "phone=" + EncoderUtil.encode(phone) + "&type=" + EncoderUtil.encode(type);
					String postStr = "";
					
					try { 
						postStr = DESUtil.des3encrypt(msg, Config.RANDOM_KEY); 
					} catch (Exception e) { 
						e.printStackTrace(); 
					}
					
					GLPostRequest request = new GLPostRequest(RequestConstant.getRequestSmsCodeUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> map) {
							callback.callback(map);
						}
						@Override
						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					};
					GLRequestExecutor.doAsync(request);
				}else{
					callback.callback(map);
				}
			}
		});
	}


	/**
	 * 申请注册的验证码
	 * @param context
	 * @param callback
	 * @param phone 手机号
	 */
	public static void my_requestRegisterSmsCode(final Context context,
										 final my_requestSmsCodeCallback callback, final String phone){
		if(context == null || callback == null){
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		// 请求服务器验证码
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> map) {
				if((map != null) && (map.get("code") != null) && ("0".equals(map.get("code")))){

					//注意验证的加密带参数的加密
					String msg = "phone=" + phone ;
					String sign = SignUtil.sign(msg);

					msg = "phone=" + EncoderUtil.encode(phone) ;
					String postStr = "";

					try {
						postStr = DESUtil.des3encrypt(msg, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
					}

					GLPostRequest request = new GLPostRequest(RequestConstant.getRequestRegisterSmsCodeUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> map) {
							callback.callback(map);
						}
						@Override
						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					};
					GLRequestExecutor.doAsync(request);
				}else{
					callback.callback(map);
				}
			}
		});
	}


	/**
	 * 重置密码
	 * @param context
	 * @param callback
	 * @param phone
	 * @param password
	 * @param code
	 */
	public static void my_resetPassword(final Context context, final my_resetPasswordCallback callback,
			final String phone, final String password, final String code){
		if(context == null || callback == null ){
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> map) {
				if((map != null) && (map.get("code") != null) && ("0".equals(map.get("code")))){
					// Signed fields are alphabetical (code, password, phone, safe_switch). Unlike
					// registration, no device id is included.
					String msg = "code=" + code + "&password=" + password + "&phone=" + phone +"&safe_switch=1";
					String sign = SignUtil.sign(msg);

					msg = "phone="+EncoderUtil.encode(phone)+"&code="+EncoderUtil.encode(code)+"&password="+EncoderUtil.encode(password)+"&safe_switch=1";
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(msg, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
					}

					GLPostRequest request = new GLPostRequest(RequestConstant.getResetPasswordUrl(), postStr, sign) {
						@Override
						protected void onSuccess(Map<?, ?> map) {
							callback.callback(map);
						}
						@Override
						protected void onFailure(Map<?, ?> map) {
							callback.callback(map);
						}
					};
					GLRequestExecutor.doAsync(request);
				}else{
					callback.callback(map);
				}
			}
		});
	}
	
	
	/**
	 * 检查激活码
	 * @param context
	 * @param callback
	 * @param phone
	 * @param activation
	 */
	public static void my_activateCode(final Context context, final my_activateCodeCallback callback,
			final String phone, final String activation){
		if(context == null || callback == null ){
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		
		// Posted without a handshake, encryption or signature; only URL encoding is applied.
		String msg = "phone=" + EncoderUtil.encode(phone) + "&activation=" + EncoderUtil.encode(activation);
		
		GLPostRequest request = new GLPostRequest(RequestConstant.getActivateCheckUrl(), msg, "") {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				callback.callback(map);
			}
			@Override
			protected void onFailure(Map<?, ?> map) {
				callback.callback(map);
			}
		};
		GLRequestExecutor.doAsync(request);
	}
	
	
	/**
	 * 获取国家列表
	 * @param context
	 * @param callback
	 */
	public static void my_getCountryCodes(Context context, final my_getCountryCodesCallback callback){
		if(context == null || callback == null){
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		
		// An empty body and signature; the response map reaches the callback unchanged.
		String msg = "";
		
		GLPostRequest request = new GLPostRequest(RequestConstant.getCountryCodesUrl(), msg, "") {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				callback.callback(map);
			}
			@Override
			protected void onFailure(Map<?, ?> map) {
				callback.callback(map);
			}
		};
		GLRequestExecutor.doAsync(request);
	}
	
	
	/**
	 * 获取账号服务可用状态
	 * @param context
	 * @param callback
	 */
	public static void my_getSndaStatus(Context context, final my_getSndaStatusCallback callback){
		if(context== null || callback == null ){
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		
		// Same bare request pattern as my_getCountryCodes, against the status endpoint.
		String msg = "";
		
		GLPostRequest request = new GLPostRequest(RequestConstant.getSndaStatusUrl(), msg, "") {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				callback.callback(map);
			}
			@Override
			protected void onFailure(Map<?, ?> map) {
				callback.callback(map);
			}
		};
		GLRequestExecutor.doAsync(request);
	}
	
	
	/**
	 * 获取票据
	 * @param context
	 * @param gameId
	 * @param areaId
	 * @param callback
	 */
	public static void my_getTicket(final Context context, final String gameId, final String areaId, final GetTicketCallback callback){
		if(context == null || callback == null){
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		final String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		final String simid = IMEIUtil.getSimId(context);
		// The millisecond timestamp string is used as the seq value. It is all digits, so it is
		// appended without URL encoding.
		final String seq = System.currentTimeMillis() + "";
		
		// One map is shared by every callback path. "ticket" stays empty unless the ticket is
		// parsed successfully.
		final Map<String, String> retMap = new HashMap<String, String>();
		retMap.put("ticket", "");
		
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> map) {
				if((map != null) && (map.get("code") != null) && ("0".equals(map.get("code")))){
					// TOKEN is appended raw in both the signed string and the encrypted string.
					String msg = "appid=" + gameId + "&areaid=" + areaId + "&deviceid=" + deviceid + "&seq=" + seq + "&simid=" + simid + "&token=" + Config.TOKEN;
					String sign = SignUtil.sign(msg);
					
					msg = "appid=" + EncoderUtil.encode(gameId) + "&areaid=" + EncoderUtil.encode(areaId) + "&deviceid=" + EncoderUtil.encode(deviceid) + "&seq=" + seq + "&simid=" + EncoderUtil.encode(simid) + "&token=" + Config.TOKEN;
					String postStr = "";
					try { 
						postStr = DESUtil.des3encrypt(msg, Config.RANDOM_KEY); 
					} catch (Exception e) { 
						e.printStackTrace(); 
					}

					
					// Ticket retrieval uses a GLRequest with everything in the query: the
					// URL-encoded cipher, the token and the signature.
					GLRequest request = new GLRequest(RequestConstant.getTicketUrl()+"?cipher="+EncoderUtil.encode(postStr)+"&token="+Config.TOKEN + "&sign=" + sign) {
						@Override
						protected void onSuccess(Map<?, ?> map) {
							if((map != null) && (map.get("code") != null)){
								if("0".equals(map.get("code"))){
									String data = (String)map.get("data");
									
									String retData = "";
									try {
										// The response data is decrypted with the same session
										// key. If that fails, retData stays empty and the JSON
										// parse below throws, which reports -2 "获取票据失败。".
										retData =DESUtil.des3decrypt(data, Config.RANDOM_KEY); 
									} catch (Exception e) { 
										e.printStackTrace(); 
									}
									
									try {
										JSONObject jsonObject = new JSONObject(retData);
										if((map != null) && (map.get("code") != null)){
											if("0".equals(map.get("code"))){
												//json 解析返回结果
												String data1 = jsonObject.get("data").toString();
												JSONObject jsonObject1 = new JSONObject(data1);
												String ticket = jsonObject1.get("ticket").toString();
												
												retMap.put("ticket", ticket);
												if(callback != null)
													callback.callback(0, "", retMap);
											}else{
												if(callback != null)
													callback.callback(Integer.parseInt(map.get("code").toString()), map.get("msg").toString(), retMap);
											}
										}else{
											if(callback != null)
												callback.callback(-2, "网络超时，请稍候再试。", retMap);
										}
									} catch (Exception e) {
										if(callback != null)
											callback.callback(-2, "获取票据失败。", retMap);
										e.printStackTrace();
									}
								}else{
									// A non-zero server code is parsed as an int and passed on
									// with "msg", or with an empty message when "msg" is absent.
									if(callback != null)
										callback.callback(Integer.parseInt(map.get("code").toString()), map.get("msg") == null ? "" : map.get("msg").toString(), retMap);
								}
							}else{
								// A response with no map or no "code" is reported as -2 with a
								// timeout message.
								if(callback != null)
									callback.callback(-2, "网络超时，请稍候再试。", retMap);
							}	
						}
						@Override
						protected void onFailure(Map<?, ?> map) {
							// Transport failures use -1, with the response "msg" when one is
							// present.
							if(callback != null){
								if((map != null) && (map.get("msg") != null)){
									callback.callback(-1, map.get("msg").toString(), retMap);
								}else{
									callback.callback(-1, "获取票据失败", retMap);
								}
							}
						}
					};
					GLRequestExecutor.doAsync(request);
				}else {
					// A failed handshake reports -2 without sending the ticket request.
					callback.callback(-2, "获取票据失败", retMap);
				}
			}
		});
		
	}


	/**
	 * 握手及获取Token
	 * @param context
	 * @param callback
	 */
	public static void my_handshake(Context context, final my_handshakeCallback callback) {
		if(context == null || callback == null ){
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		// Fast path: when both a key and a token are already present, success is reported
		// synchronously with no network traffic.
		if (!StringUtils.isNull(Config.RANDOM_KEY) && !StringUtils.isNull(Config.TOKEN)) {
			final Map<String , Object> ret = new HashMap<String, Object>();
			ret.put("code", "0");
			ret.put("message", "");
			ret.put("data", "{\"token\" : " + Config.TOKEN + "}");
			callback.callback(ret);
		} else {
			// A fresh random key replaces the old one and the token is cleared. The key is then
			// captured so that this handshake keeps using its own key even if another call resets
			// Config again.
			resetSecureKey(); //安全 秘钥重置 本地加密密钥RANDOM_KEY重置
			final String handshakeKey = Config.RANDOM_KEY;

			// Failure template with code "1", used when the handshake reply is unreadable or not
			// "0".
			final Map<String , Object> ret = new HashMap<String, Object>();
			ret.put("code", "1");
			ret.put("message", "");
			ret.put("data", "");
			// 先获取公钥，再用公钥加密本地密钥完成握手
			GLPostRequest publickey = new GLPostRequest(RequestConstant.getPublickeyUrl(), "", "") {
				
				@Override
				protected void onSuccess(Map<?, ?> map) {
					if((map != null) && (map.get("code") != null)&& ("0".equals(map.get("code")))){
						String keyData = (String)map.get("data");
						// The server public key is read from the "key" field of the data JSON.
						String keykey = JsonUtils.getValue(keyData, "key");  //获取里面的key
						
						String baseData = "";
						String prefix = "randkey=";
						String randKey = handshakeKey;
						baseData = EncoderUtil.encode(randKey);
						
						// The payload is "randkey=" followed by the URL-encoded local key,
						// RSA-encrypted with that public key, so the server learns the session
						// key.
						String data = prefix + baseData;
						
						String postData = RSAUtil.rsaEncrypt(data, keykey); //rsa加密
						LogDebugger.info("RSA", "keykey " + keykey);
						GLPostRequest handshake = new GLPostRequest(RequestConstant.getHandShakeUrl(), postData, "") {
							@Override
							protected void onSuccess(Map<?, ?> map) {
								if((map != null) && (map.get("code") != null)&& ("0".equals(map.get("code")))){
									String macData = (String)map.get("data");
									
									try {
										// The server replies with data triple-DES encrypted under
										// the same local key; the token is read from its "token"
										// field.
										String retData = DESUtil.des3decrypt(macData, handshakeKey);
										String tokenstr = JsonUtils.getValue(retData, "token");
										
										// Config is updated only after decryption succeeds, and
										// the captured key is written back so that TOKEN and
										// RANDOM_KEY stay paired.
										Config.RANDOM_KEY = handshakeKey;
										Config.TOKEN = tokenstr;
										final Map<String , Object> ret = new HashMap<String, Object>();
										ret.put("code", "0");
										ret.put("message", "");
										ret.put("data", "{\"token\" : " + Config.TOKEN + "}");
										callback.callback(ret);
									} catch (Exception e) {
										e.printStackTrace();
										callback.callback(ret);
									}
								} else {
									// A rejected handshake drops the key and the token, so the
									// next call starts over from the public-key step.
									resetSecureKey(); //安全 秘钥重置 服务器加密密钥RANDOM_KEY重置
									callback.callback(ret);
								}
							}
							@Override
							protected void onFailure(Map<?, ?> map) {
								// On a transport failure the raw failure map, not the "1"
								// template, goes to the callback.
								resetSecureKey(); //安全 秘钥重置 本地加密密钥RANDOM_KEY重置
								callback.callback(map);
							}
						};
						GLRequestExecutor.doAsync(handshake);
					} else {
						// A bad public-key response ends the flow after resetting the key; the
						// handshake request is never sent.
						resetSecureKey();
						callback.callback(map);
					}
				}
				@Override
				protected void onFailure(Map<?, ?> map) {
					resetSecureKey();
					callback.callback(map);
				}
			}; 
			GLRequestExecutor.doAsync(publickey);
		}
	}
	
	
	/**
	 * token校验
	 * @param context
	 * @param callback
	 */
	public static void my_checkToken(Context context, final my_checkTokenCallback callback){
		if(context == null || callback == null ){
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}
		
		// Without a token, the callback gets null and no request is made.
		if (StringUtils.isNull(Config.TOKEN))
			callback.callback(null);
		else{
			String msg = "";
			GLPostRequest request = new GLPostRequest(RequestConstant.getCheckTokenUrl(), msg, "") {
				@Override
				protected void onSuccess(Map<?, ?> map) {
					callback.callback(map);
				}
				@Override
				protected void onFailure(Map<?, ?> map) {
					callback.callback(map);
				}
			};
			GLRequestExecutor.doAsync(request);
		}
	}


	/**
	 * 切换成正式环境。封版时必须调用本接口来切换成正式环境！
	 */
	public static void setReleaseEnvironment(boolean _isReleased) {
		LogDebugger.println("GamePlus.setReleaseEnvironment() " + _isReleased);

		// The two domains always change together. The setting is process-wide and is not
		// persisted, so it must be applied again in each run.
		if (_isReleased) {  //正式地址
			Config.DOMAIN = "http://api.service.example";
			Config.WEB_DOMAIN = "http://api.service.example";
		} else {
			Config.DOMAIN = "http://qa.api.service.example";
			Config.WEB_DOMAIN = "http://qa.api.service.example";
		}
	}

	/**
	 * 设置渠道号
	 */
	public static void setMarketCode(String _marketCode) {
		LogDebugger.println("GamePlus.setMarketCode() " + _marketCode);

		// A blank code is ignored and the current market code is kept.
		if (!StringUtils.isBlank(_marketCode)) {
			ManifestUtil.marketCode = _marketCode;
		}
	}

	/**
	 * 设置SDK的版本号。 游戏开发者不需要调用本接口。
	 */
	public static void setSdkVersion(String _sdkVer) {
		LogDebugger.println("GamePlus.setSdkVersion() " + _sdkVer);

		// A blank version is ignored. A non-blank one also stops my_initGame from applying its
		// default.
		if (!StringUtils.isBlank(_sdkVer)) {
			Config.SDK_VERSION = _sdkVer;
		}
	}

	/**
	 * 设置是否输出调试log到控制台上。
	 */
	public static void setLogEnabled(boolean _bln) {
		LogDebugger.println("GamePlus.setLogEnabled() " + _bln);
		// The log line above is written before the flag changes, under the previous setting.
		Assembly.showDebugLog = _bln;
	}

	/**
	 * 登录状态【账号登陆下】。
	 * @param context
	 * @return
	 */
	public static boolean isLogin(Context context) {
		// The context is not used; the method returns the static flag maintained by setLoginInfo.
		return isLogin;
	}

	/**
	 * 保存账号资料
	 * @param context
	 * @param lginM
	 */
	public static void setLoginInfo(Context context, LoginInfoModel lginM) {
		// A null context makes the call a no-op, so neither the preferences nor the flag change.
		if (context == null) {
			return;
		}

		// A null model clears the four stored fields to empty strings and marks the user logged
		// out.
		if(lginM == null){ //清空票据
			SharedPreferencesUtil.setSharedPreferences(context, "gl_phone", "");
			SharedPreferencesUtil.setSharedPreferences(context, "gl_autokey", "");
			SharedPreferencesUtil.setSharedPreferences(context, "gl_userid", "");
			SharedPreferencesUtil.setSharedPreferences(context, "gl_ticket", "");

			isLogin = false;
		}else {
			// Concatenating with "" stores a null field as the text "null".
			SharedPreferencesUtil.setSharedPreferences(context, "gl_phone", lginM.getPhone() + "");
			SharedPreferencesUtil.setSharedPreferences(context, "gl_autokey", lginM.getAutokey() + "");
			SharedPreferencesUtil.setSharedPreferences(context, "gl_userid", lginM.getUserid() + "");
			SharedPreferencesUtil.setSharedPreferences(context, "gl_ticket", lginM.getTicket() + "");

			//判断是否 登录成功
			if (StringUtils.isNull(lginM.getUserid())) {
				isLogin = false;
			}else {
				isLogin = true;
			}
		}
	}

	/**
	 * 获取账号资料
	 * @param context
	 * @return
	 */
	public static LoginInfoModel getLoginInfo(Context context) {
		// Returns null for a null context; otherwise it builds a new model each call, with "" for
		// any missing key.
		if (context == null) {
			return null;
		}

		LoginInfoModel modle = new LoginInfoModel();
		modle.setPhone(SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_phone", ""));
		modle.setAutokey(SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_autokey", ""));
		modle.setUserid(SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_userid", ""));
		modle.setTicket(SharedPreferencesUtil.getSharedPreferencesValue(context, "gl_ticket", ""));

		return modle;
	}

	/**
	 * 重置密钥
	 */
	public static void resetSecureKey() {
		// Each reset picks a new random key and empties the token. my_handshake's fast path tests
		// both values with StringUtils.isNull.
		Config.RANDOM_KEY = RandomUtil.getRandomKey();
		Config.TOKEN = "";
	}
	
	/**
	 * 游戏更新接口
	 */
	public static void my_getGameUpdateUrl(String appid, final ConfigurationCallback callback) {

		// No handshake is done here. On success, the response "data" is passed on as a string with
		// code 0.
		GLPostRequest publickey = new GLPostRequest(RequestConstant.getGameUpdateUrl(appid), "", "") {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				String updateData = map.get("data").toString();
				
				if(callback != null)
					callback.callback(0, "", updateData);
			}
			
			@Override
			protected void onFailure(Map<?, ?> map) {
				// Failures report -1, with the server "message" when present and a network error
				// text otherwise.
				if(callback != null){
					if((map != null) && (map.get("message") != null)){
						callback.callback(-1, map.get("message").toString(), "");
					}else{
						callback.callback(-1, "网络连接失败", "");
					}
				}
			}
		}; 
		GLRequestExecutor.doAsync(publickey);
	
	}
	
	/**
	 * 获取客户端配置信息
	 */
	public static void my_getAppConfiguration(final Context context, final String marketCode, final ConfigurationCallback callback) {
		my_handshake(context, new my_handshakeCallback() {
			@Override
			public void callback(Map<?, ?> map) {
				if((map != null) && (map.get("code") != null) && ("0".equals(map.get("code")))){
					// Only the device id is signed and encrypted. The cipher and the market code
					// go into the URL builder, and the body stays empty.
					String msg = "deviceid=" + getDeviceId(context);
					String sign = SignUtil.sign(msg);
					
					//加密
					String postStr = "";
					try {
						postStr = DESUtil.des3encrypt(msg, Config.RANDOM_KEY);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					GLPostRequest appid = new GLPostRequest(RequestConstant.getAppConfigurationUrl(postStr, marketCode), "", sign) {

						@Override
						protected void onSuccess(Map<?, ?> map) {
							if((map != null) && (map.get("code") != null)){
								if("0".equals(map.get("code"))){
									String data = (String)map.get("data");
									
									String retData = "";
									
									try {
										JSONObject jsonObject = new JSONObject(data); //data
										// The configuration sits in the "clientConfigJson" field,
										// encrypted with the session key. optString yields "" when
										// the field is missing.
										data = jsonObject.optString("clientConfigJson", ""); //data 返回解密
										retData =DESUtil.des3decrypt(data, Config.RANDOM_KEY); 
									} catch (Exception e) { 
										e.printStackTrace(); 
										// Any parse or decrypt failure reports -2 and returns, so
										// success is never reported with partial data.
										if(callback != null)
											callback.callback(-2, "获取初始化配置信息失败。", "");
										return;
									}
									
									if(callback != null)
										callback.callback(0, "", retData);
								}else{
									// Non-zero server codes are parsed as ints and passed on with
									// the "msg" text.
									if(callback != null)
										callback.callback(Integer.parseInt(map.get("code").toString()), map.get("msg").toString(), "");
								}
							}else{
								if(callback != null)
									callback.callback(-1, "网络超时，请稍候再试。", "");
							}	
						}
						@Override
						protected void onFailure(Map<?, ?> map) {
							//return callback 错误信息
							if(callback != null){
								if((map != null) && (map.get("message") != null)){
									callback.callback(-1, map.get("message").toString(), "");
								}else{
									callback.callback(-1, "网络连接失败", "");
								}
							}
						}
					}; 
					GLRequestExecutor.doAsync(appid);
				}else{
					// A failed handshake reports -2 without contacting the configuration endpoint.
					if(callback != null)
						callback.callback(-2, "获取初始化配置信息失败。", "");
				}
					
			}
		});
	}
	
	/**
	 * 获取服务区配置信息
	 */
	public static void my_getAreaConfiguration(final ConfigurationCallback callback) {

		// Same request and callback pattern as my_getGameUpdateUrl, but against the area endpoint.
		GLPostRequest appid = new GLPostRequest(RequestConstant.getAreaConfigurationUrl(), "", "") {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				String updateData = map.get("data").toString();
				
				if(callback != null)
					callback.callback(0, "", updateData);
			}
			
			@Override
			protected void onFailure(Map<?, ?> map) {
				if(callback != null){
					if((map != null) && (map.get("message") != null)){
						callback.callback(-1, map.get("message").toString(), "");
					}else{
						callback.callback(-1, "网络连接失败", "");
					}
				}
			}
		}; 
		GLRequestExecutor.doAsync(appid);
	
	}
	
	/**
	 * 获取商品配置信息
	 */
	public static void my_getProductConfiguration(final ConfigurationCallback callback) {

		// Same pattern again, for product configuration.
		GLPostRequest appid = new GLPostRequest(RequestConstant.getProductConfigurationUrl(), "", "") {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				String updateData = map.get("data").toString();
				
				if(callback != null)
					callback.callback(0, "", updateData);
			}
			
			@Override
			protected void onFailure(Map<?, ?> map) {
				if(callback != null){
					if((map != null) && (map.get("message") != null)){
						callback.callback(-1, map.get("message").toString(), "");
					}else{
						callback.callback(-1, "网络连接失败", "");
					}
				}
			}
		}; 
		GLRequestExecutor.doAsync(appid);
	
	}

	/**
	 * 登录区域。该接口会直接保存gameArea，并且在登录完成以后自动调用更新登录状态。
	 * @param context	上下文
	 * @param _gameArea	区域名字
	 */
	public static void my_setGameArea(Context context, String _gameArea) {
		// A null area is rejected; the area is stored first and then reported to the server when
		// the user is logged in.
		if (context == null || StringUtils.isNull(_gameArea)) {
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}

		gameArea = _gameArea;

		my_updateUserGameAreaInfo(context);
	}
	/**
	 * 获取游戏区域
	 * @return
	 */
	public static String my_getGameArea(){
		// Never returns null, so callers can concatenate or encode the value directly.
		return gameArea ==  null ? "" : gameArea;
	}


	/**
	 * 更新用户区服信息
	 * @param context
	 */
	public static void my_updateUserGameAreaInfo(final Context context){
		if (context == null) {
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}

		LoginInfoModel loginInfo = getLoginInfo(context);
		final String userid = loginInfo.getUserid();

		// The report is sent only with a logged-in flag, a non-null area and a saved user id;
		// otherwise the call does nothing.
		if(isLogin(context) && !StringUtils.isNull(my_getGameArea()) && !StringUtils.isNull(userid)){
			String deviceid = "" + IMEIUtil.getDeviceIdAndroidId(context);
			LogDebugger.info("deviceid", "deviceid " + deviceid);

			String parameterBody = "area="+EncoderUtil.encode(my_getGameArea())+"&deviceid="+EncoderUtil.encode(deviceid)+"&userid="+EncoderUtil.encode(userid);
			// The empty subclass keeps GLPostRequest's own result handling, so nothing is reported
			// back to the caller.
			GLPostRequest request = new GLPostRequest(RequestConstant.getLoginAreaUrl(), parameterBody, "") {
			};
			GLRequestExecutor.doAsync(request);
		}
	}

	/**
	 * 更新用户推送信息（当前登录用户）
	 * @param context
	 */
	public static void my_updateUserPushInfo(final Context context){
		if (context == null) {
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}

		// Uses the saved user id, and only while the in-memory flag says logged in.
		if(isLogin(context)){
			my_updateUserPushInfo(context, getLoginInfo(context).getUserid());
		}
	}

	/**
	 * 更新用户推送信息：上报用户和本机pushid的对应关系
	 * @param context
	 * @param userid
	 */
	public static void my_updateUserPushInfo(final Context context, final String userid){
		if (context == null) {
			throw new IllegalArgumentException("Parameter is null."); //参数不能为空
		}

		// The push client id is read from the push-id file; the request is sent only when both it
		// and the user id are present.
		String pushId = FileUtil.readFile(Config.FILE_PUSH_ID.getAbsolutePath());
		if(!StringUtils.isNull(userid) && !StringUtils.isNull(pushId)){
			String deviceid = "" + IMEIUtil.getDeviceIdAndroidId(context);

			// The body is URL-encoded but not encrypted or signed, and includes the current
			// APP_ID.
			String parameterBody = "appid="+EncoderUtil.encode(Config.APP_ID)+"&clientid="+EncoderUtil.encode(pushId)+"&deviceid="+EncoderUtil.encode(deviceid)+"&userid="+EncoderUtil.encode(userid);
			GLPostRequest request = new GLPostRequest(RequestConstant.getPushUserClientIdUrl(), parameterBody, "") {
			};
			GLRequestExecutor.doAsync(request);
		}
	}


	/**
	 * 网络连接域名
	 * @return
	 */
	public static String getDomain() {
		return Config.DOMAIN;
	}
	
	/**
	 * 获取游戏APPID
	 * @return
	 */
	public static String getAppId() {
		return Config.APP_ID;
	}

	/**
	 * 随机加密key
	 * @return
	 */
	public static String getRandomKey() {
		// The key and the token change on every handshake and reset, so callers should read them
		// again instead of caching them.
		return Config.RANDOM_KEY;
	}

	/**
	 * 票据key
	 * @return
	 */
	public static String getToken() {
		return Config.TOKEN;
	}
	
	/**
	 * 获取渠道
	 * @return
	 */
	public static String getMarketCode() {
		// Reflects the code from ManifestUtil, including any value set through setMarketCode.
		return ManifestUtil.getMarketCode();
	}
	
	/**
	 * 获取设备ID
	 * @return
	 */
	public static String getDeviceId(Context context){
		return IMEIUtil.getDeviceIdAndroidId(context);
	}
}
