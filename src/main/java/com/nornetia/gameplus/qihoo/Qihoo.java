/*
 * Adapts the Matrix SDK's login, account-switch, settings and payment screens to GamePlus and to
 * the LoginCallback and PayCallback results. On login, a Matrix activity returns JSON holding an
 * authorization code. A GamePlus handshake then runs, and a signed POST to Config.DOMAIN exchanges
 * that code for a user id and ticket. On payment, a signed order request is posted, the Matrix pay
 * screen opens with the fields the server returns, and its error code is mapped to PayCallback
 * codes, with a status poll on -2. All state is static (the Activity, the latest callbacks, the
 * last order's fields), so my_setOrientation must come before my_initGame, and my_initGame before
 * any login or pay call.
 */
package com.nornetia.gameplus.qihoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.PayCallback;
import com.nornetia.gameplus.callback.my_handshakeCallback;
import com.nornetia.gameplus.config.Config;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.model.LoginInfoModel;
import com.nornetia.gameplus.util.DESUtil;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.MD5Util;
import com.nornetia.gameplus.util.SignUtil;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Qihoo {
	
	/**
	 * Market code registered with GamePlus in my_initGame, before GamePlus itself is initialised.
	 */
	private static final String CHANNEL_QIHOO_MARKET_CODE = "G10";
	/**
	 * Sent as response_type in the login and switch intents.
	 */
	private static final String RESPONSE_TYPE_CODE = "code";
	/**
	 * Key read from the "data" object of the login result to get the authorization code.
	 */
	private static final String AUTH_CODE = "code";

	public final static int ORIENTATION_PORTRAIT = 1;  
	public final static int ORIENTATION_LANDSCAPE = 0;
	
	/**
	 * Defaults to landscape. It is read when Matrix.init runs and each time an intent is built, so
	 * a later my_setOrientation affects new screens but not the init already done.
	 */
	static boolean isLandscape = true;
	
	/**
	 * Set at the end of my_initGame. Both toast helpers and the UI-thread posts use it, so login
	 * and pay results need init to have run first.
	 */
	static Activity context=null;
	
	/**
	 * Only the latest callback is kept: a second login or switch replaces it, and later results of
	 * the first go to the new one.
	 */
	static LoginCallback logincallback=null;
	
	static PayCallback paycallback=null;
	
	/**
	 * Fields of the last my_payInGame, read back by mQihooPayCallback to build its result map.
	 */
	static String orderid=null;
	static String areaId=null;
	static String productId=null;
	static String extend=null;
	/**
	 * Filled by a successful login and sent as "id" with every order.
	 */
	static String userid=null;
	/**
	 * The server's order id from the order response, used by the status poll when the pay screen
	 * returns -2.
	 */
	static String serverorderid=null;
	
	/**
	 * Placed both before and after the payment query string before it is hashed.
	 */
	private static final String KEY = "YOUR_SIGN_KEY";
	
	/**
	 * 是否开启日志
	 * 
	 */
	public static void setLogEnabled(boolean enabled){
		GamePlus.setLogEnabled(enabled);
		
	}
	
	/**
	 * 是否上线环境
	 * 
	 */
	public static void setReleaseEnvironment(boolean isRelease){
		GamePlus.setReleaseEnvironment(isRelease);
		
	}
	
	/**
	 * 游戏参数设置
	 * 
	 * @param orientation ORIENTATION_LANDSCAPE=0表示横屏，ORIENTATION_PORTRAIT=1表示竖屏
	 * 
	 * 需要在my_initGame之前调用
	 */
	public static void my_setOrientation(int orientation){
		// Only 1 selects portrait; any other value, e.g. 2, falls to landscape.
		if (ORIENTATION_PORTRAIT==orientation){
			isLandscape = false;
		}else{
			isLandscape = true;
		}
	}
	
	/**
	 * 初始化
	 * 
	 * @param context activity
	 * @param gameId 游戏id
	 */
	public static void my_initGame(final Activity context, String gameId){
		LogDebugger.println("Qihoo.my_initGame() gameId=" + gameId);
		GamePlus.setMarketCode(CHANNEL_QIHOO_MARKET_CODE);
		GamePlus.my_initGame(context, gameId);
		try {
			// Init errors are caught and printed, so the method still stores context afterwards.
			Matrix.init(context, isLandscape, new IDispatcherCallback(){

				public void onFinished(String data) {
					LogDebugger.println("Qihoo.my_initGame() matrix init finished");
					
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		Qihoo.context=context;
	}
	
	/**
	 * 结束游戏
	 * 
	 * @param context activity
	 */
	public static void my_destroy(final Activity context){
		LogDebugger.println("Qihoo.my_destroy()");
		Matrix.destroy(context);
	}
	
	/**
	 * 弹出登录框
	 * 
	 * @param context activity
	 * @param logincallback 回调
	 */
	public static void my_loginView(final Activity context, final LoginCallback logincallback){
		LogDebugger.println("Qihoo.my_loginView()");
		// Stored before the activity starts so mLoginCallback reports to this caller.
		Qihoo.logincallback=logincallback;
		Matrix.invokeActivity(context, getLoginIntent(context, isLandscape, true), mLoginCallback);
	}
	
	/**
	 * Shared by login and account switch. Null data gives -100, an unparsable code gives -2, a
	 * failed handshake or request gives -1, and success gives 0 with phone, ticket and userid.
	 */
	private static IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		public void onFinished(String data) {
			if (data == null) {
				doToastAndCallbackForLogin(
						-100,
						"用户取消登录", new HashMap<String, String>());
			}else{
				final String authorizationCode = parseAuthorizationCode(data);
				LogDebugger.println("Qihoo.mLoginCallback authorizationCode=" + authorizationCode);
				if (authorizationCode == null) {
					doToastAndCallbackForLogin(
							-2,
							"登录出错", new HashMap<String, String>());
				}else{
					GamePlus.my_handshake(context,new my_handshakeCallback(){

						public void callback(Map<?, ?> retMap) {
							// The handshake counts as passed only when the map's "code" equals the
							// string "0"; the Integer 0 would not match.
							if (retMap!=null && retMap.get("code")!=null && "0".equals(retMap.get("code"))){
								// The payload "deviceid=<id>" is signed in plain form and sent
								// 3DES-encrypted with Config.RANDOM_KEY. If encryption fails, an
								// empty cipher is sent instead of aborting.
								String s = "deviceid="+GamePlus.getDeviceId(context);
								String sign = SignUtil.sign(s);
								String url = null;
								try{
									url=DESUtil.des3encrypt(s, Config.RANDOM_KEY);
								}catch(Exception e){
									e.printStackTrace();
									url="";
								}
								// The POST body is empty; the code and cipher travel in the URL
								// and the sign goes to GLPostRequest.
								String loginUrl = getLoginUrl(authorizationCode, url);
								GLRequestExecutor.doAsync(new GLPostRequest(loginUrl, "", sign) {
										
									@Override
									protected void onSuccess(Map<?, ?> map) {
										boolean suc = false;
										Map<String,String> retMap = new HashMap<String,String>();
										try {
											// Binds the response's "data" JSON. Only userid and
											// ticket are saved in GamePlus; phone goes only to the
											// caller.
											LoginInfoModel loginInfoModel = JsonUtils.bindData((String)map.get("data"), LoginInfoModel.class);
											String phone = loginInfoModel.getPhone();	
											String ticket = loginInfoModel.getTicket();
											String userid = loginInfoModel.getUserid();
											LoginInfoModel loginInfo = new LoginInfoModel();
									        loginInfo.setUserid(userid);
									        loginInfo.setTicket(ticket);
									        GamePlus.setLoginInfo(context, loginInfo);
									        retMap.put("phone", phone);
											retMap.put("ticket", ticket);
											retMap.put("userid", userid);
											
											Qihoo.userid = userid;
									        
									        doToastAndCallbackForLogin(0,"登录成功。",retMap);
									        
								        	// Set after the success callback, so any exception
								        	// before that point, such as missing data, ends in the
								        	// -1 timeout message instead.
								        	suc = true;
										} catch (Exception e) {
											e.printStackTrace();
										}
										if (!suc){
											doToastAndCallbackForLogin(-1,"网络超时，请稍候再试。",retMap);
										}
									}
										
									@Override
				                    protected void onFailure(Map<?, ?> map) {
										Map<String,String> retMap = new HashMap<String,String>();
										// The server's message is passed through when present;
										// otherwise the generic timeout text is used.
										if (map!=null && map.get("message")!=null){
											doToastAndCallbackForLogin(-1,map.get("message").toString(),retMap);
										}else{
											doToastAndCallbackForLogin(-1,"网络超时，请稍候再试。",retMap);
										}										
									}
								});
							}else{
							
								doToastAndCallbackForLogin(-1,"网络超时，请稍候再试。",new HashMap<String,String>());
							
							}
						}
								
					});
				}
			}
	    }
    };	
	
	/**
	 * 注销
	 * 
	 * @param context activity
	 * @param logoutcallback 回调
	 */
	public static void my_logout(final Activity context, final LogoutCallback logoutcallback){
		LogDebugger.println("Qihoo.my_logout()");
		GamePlus.my_logout(context, new LogoutCallback(){

			public void callback(int code, String msg, Map<String,String> data) {
				
				// The GamePlus result is ignored: the caller gets code 0, an empty message and an
				// empty map on the UI thread.
				context.runOnUiThread(new Runnable() {
					public void run() {
						if (logoutcallback!=null){
							logoutcallback.callback(0, "", new HashMap<String,String>());
						}
					}					
				});
				
			}
			
		});
	}
	
	/**
	 * 切换账号
	 * 
	 * @param context activity
	 * @param logincallback 回调
	 */
	public static void my_changeAccount(final Activity context, final LoginCallback logincallback){
		LogDebugger.println("Qihoo.my_changeAccount()");
		Qihoo.logincallback=logincallback;
		// Same flow as login, but the intent carries function_code 14, and results also go through
		// mLoginCallback.
		Matrix.invokeActivity(context, getSwitchAccountIntent(context, isLandscape, true), mLoginCallback);
	}
	
	/**
	 * SDK设置
	 * 
	 * @param context activity
	 * @param use_custom_theme 是否使用自定义模式
	 */
	public static void my_doSdkSettings(final Activity context, boolean use_custom_theme){
		// Nothing is reported back to the game from this screen.
		Matrix.execute(context, getSettingIntent(context, use_custom_theme), new IDispatcherCallback(){
			public void onFinished(String data) {
				
			}
		});
	}
	
	/**
	 * 支付
	 * 
	 * @param context activity
	 * @param orderid 订单号
	 * @param areaId 区id
	 * @param productId 产品id
	 * @param extend 扩展字段
	 * @param paycallback 回调
	 */
	public static void my_payInGame(final Activity context, final String orderid, final String areaId, final String productId, final String extend, final PayCallback paycallback){
		Qihoo.paycallback=paycallback;
		Qihoo.orderid=orderid;
		Qihoo.areaId=areaId;
		Qihoo.productId=productId;
		Qihoo.extend=extend;
		
		// Echoes the request to PayCallback on the order request's parse errors; onFailure sends
		// an empty map instead.
		final Map<String,String> retMap = new HashMap<String,String>();
		retMap.put("orderid", Qihoo.orderid);
		retMap.put("areaid", Qihoo.areaId);
		retMap.put("productid", Qihoo.productId);
		retMap.put("extend", Qihoo.extend);
		retMap.put("userid", Qihoo.userid);
		
		String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
		String simid = IMEIUtil.getSimId(context);
		final StringBuffer sb = new StringBuffer();
		// Signed string with keys in alphabetical order and raw values, e.g.
		// areaid=1&deviceid=d&ext=x&gameorder=o&id=u&productid=p&simid=s. Null fields appear as
		// "null".
		sb.append("areaid="+Qihoo.areaId)
		.append("&deviceid="+deviceid)
		.append("&ext="+Qihoo.extend)
		.append("&gameorder="+Qihoo.orderid)
		.append("&id="+Qihoo.userid)
		.append("&productid="+Qihoo.productId)
		.append("&simid="+simid);
		
		// The whole KEY+query+KEY is lowercased before MD5 and the hex uppercased, so an order id
		// "AB1" is signed as "ab1".
		final String sign = MD5Util.md5((KEY+sb.toString()+KEY).toLowerCase()).toUpperCase();
		
		final StringBuffer sb2 = new StringBuffer();
		// The body uses URL-encoded values in a different key order, with ext appended last, while
		// the signature covers the raw alphabetical string.
		sb2.append("areaid="+EncoderUtil.encode(Qihoo.areaId))
		.append("&productid="+EncoderUtil.encode(Qihoo.productId))
		.append("&id="+EncoderUtil.encode(Qihoo.userid))
		.append("&gameorder="+EncoderUtil.encode(Qihoo.orderid))
		.append("&deviceid="+EncoderUtil.encode(deviceid))
		.append("&simid="+EncoderUtil.encode(simid));
		
		GLRequestExecutor.doAsync(new GLPostRequest(getOrderUrl(), sb2.toString()+"&ext="+EncoderUtil.encode(Qihoo.extend), sign) {
			
			@Override
			protected void onSuccess(Map<?, ?> map) {
				try{
					// Every key below is required: getString throws when one is missing, and the
					// outer catch reports the "try later" failure.
					String data = (String)map.get("data");
					JSONObject js = new JSONObject(data);
					String product_name = js.getString("product_name");
					String product_id = js.getString("product_id");
					String amount = js.getString("amount");
					String notify_uri = js.getString("notifyuri");
					String app_name = js.getString("appname");
					String app_user_name = js.getString("appuser");
					String app_user_id = js.getString("appid");
					String access_token = js.getString("qihutoken");
					String qihoo_user_id = js.getString("qihuid");
					String app_order_id = js.getString("apporder");
					Qihoo.serverorderid = js.getString("orderid");
					String rate = js.getString("rate");
					try{
						// amount and rate must parse as int; for example, "6.00" is rejected with
						// the "information wrong" failure. The original strings are what the
						// bundle receives.
						Integer.parseInt(amount);
						Integer.parseInt(rate);
					} catch(Exception e){
						e.printStackTrace();
						doToastAndCallbackForPay(-1,"支付失败，信息有误。",retMap);
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putBoolean("screen_orientation", isLandscape);
					bundle.putString("access_token", access_token);
					bundle.putString("qihoo_user_id", qihoo_user_id);
					bundle.putString("amount", amount);
					bundle.putString("rate", rate);
					bundle.putString("product_name", product_name);
					bundle.putString("product_id", product_id);
					bundle.putString("notify_uri", notify_uri);
					bundle.putString("app_name", app_name);
					bundle.putString("app_user_name", app_user_name);
					bundle.putString("app_user_id", app_user_id);
					bundle.putString("app_order_id", app_order_id);

					// Uses the context stored at init rather than the Activity given to
					// my_payInGame.
					Intent intent = new Intent(Qihoo.context, ContainerActivity.class);
					intent.putExtras(bundle);
					intent.putExtra("function_code",2);
					intent.putExtra("login_bg_transparent",true);
					Matrix.invokeActivity(Qihoo.context, intent, mQihooPayCallback);
				}catch(Exception e){
					e.printStackTrace();
					doToastAndCallbackForPay(-1,"支付失败，请稍候再试。",retMap);
				}
			}
				
			@Override
            protected void onFailure(Map<?, ?> map) {
				if (map!=null && map.get("message")!=null){
					doToastAndCallbackForPay(-1,map.get("message").toString(),new HashMap<String,String>());
				}else{
					doToastAndCallbackForPay(-1,"网络超时，请稍候再试。",new HashMap<String,String>());
				}										
			}
		});
	}
	
	/**
	 * 支付结果回调
	 * 
	 * 错误码0为支付成功，-1为支付取消，-2时向服务端查询订单状态，其余为支付失败
	 */
	static IDispatcherCallback mQihooPayCallback = new IDispatcherCallback(){

		public void onFinished(String data) {
			try{
				JSONObject joData = new JSONObject(data);
				int ret = joData.getInt("error_code");
				LogDebugger.println("Qihoo pay finished -> code="+ret+";msg="+ joData.getString("error_msg"));
				
				final Map<String,String> retMap = new HashMap<String,String>();
				retMap.put("orderid", Qihoo.orderid);
				retMap.put("areaid", Qihoo.areaId);
				retMap.put("productid", Qihoo.productId);
				retMap.put("extend", Qihoo.extend);
				retMap.put("userid", Qihoo.userid);
				if (ret == 0){
					doToastAndCallbackForPay(0,"支付成功。",retMap);
				}else if (ret==-1){
					doToastAndCallbackForPay(1,"支付取消。",retMap);
				}else if (ret==-2){
					// Polls with serverorderid from the last order response, an empty body and an
					// empty sign. Results are posted to the UI thread before the callback.
					GLRequestExecutor.doAsync(new GLPostRequest(getPayResultUrl(Qihoo.serverorderid), "", "") {
						
						@Override
						protected void onSuccess(final Map<?, ?> map) {
							context.runOnUiThread(new Runnable(){
								public void run() {
									String data = (String)map.get("data");
									// No data gives -2, status "1" gives 0, any other status gives
									// -3, and a parse error gives -2.
									if (data==null){
										doToastAndCallbackForPay(-2,"支付暂未成功。",retMap);
									}else{
										try {
											JSONObject joData = new JSONObject(data);
											String order_status = joData.get("status").toString();
		    								if ("1".equals(order_status)){
		    									doToastAndCallbackForPay(0,"支付成功。",retMap);
		    								}else{
		    									doToastAndCallbackForPay(-3,"系统到账中，请稍后查询！",retMap);
		    								}
										} catch (Exception e) {
											doToastAndCallbackForPay(-2,"支付暂未成功。",retMap);
											e.printStackTrace();
										}
									}
								}
							});
						}

						@Override
						protected void onFailure(final Map<?, ?> map) {
							context.runOnUiThread(new Runnable(){
								public void run() {
									// A null failure map is treated as a timeout (-1); any failure
									// map from the server leaves the order pending (-2).
									if (map == null){
										doToastAndCallbackForPay(-1,"网络超时，请稍候再试。",retMap);
									}else{
										doToastAndCallbackForPay(-2,"支付暂未成功。",retMap);
									}
								}
							});
						}
					});
				}else{
					doToastAndCallbackForPay(2,"支付失败。",retMap);
				}
			}catch(Exception e){
				e.printStackTrace();
				doToastAndCallbackForPay(2,"支付失败。",new HashMap<String,String>());
			}
		}
	};	
	
	/**
	 * 组装intent
	 */
	private static Intent getSettingIntent(Activity activity, boolean use_custom_theme) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandscape);

		// Without the custom theme, the bundle holds only the orientation flag.
		if (use_custom_theme) {
			bundle.putInt("function_code", 20);
		}
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * 组装intent
	 */
	private static Intent getLoginIntent(Activity activity, boolean lanscape, boolean use_custom_theme) {
		Bundle bundle = new Bundle();
		// The login intent carries function_code 1; otherwise it matches getSwitchAccountIntent.
		bundle.putBoolean("screen_orientation", lanscape);
		bundle.putBoolean("login_bg_transparent", use_custom_theme);
		bundle.putString("response_type", RESPONSE_TYPE_CODE);
		bundle.putInt("function_code", 1);
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtras(bundle);

		return intent;
	}
	
	/**
	 * 从登录结果中解析授权码，失败时返回null
	 */
	static String parseAuthorizationCode(String dataStr) {
		// Blank input returns null; so does a missing errno, which defaults to -1. A missing
		// "data" object throws inside the try and also yields null. For
		// {"errno":0,"data":{"code":"abc"}}, the result is "abc".
		if (dataStr == null || dataStr.trim().length() <= 0) {
			return null;
		}

		String authorizationCode = null;
		try {
			JSONObject dataJSON = new JSONObject(dataStr);
			int errno = dataJSON.optInt("errno", -1);
			if (errno == 0) {
				// optString yields an empty string rather than null when "code" is absent, so such
				// a result passes the caller's null check.
				authorizationCode = dataJSON.optJSONObject("data").optString(AUTH_CODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return authorizationCode;
	}
	
	
	/**
	 * 组装intent
	 */
	private static Intent getSwitchAccountIntent(Activity activity, boolean lanscape, boolean use_custom_theme) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", lanscape);
		bundle.putBoolean("login_bg_transparent", use_custom_theme);
		bundle.putString("response_type", RESPONSE_TYPE_CODE);
		// function_code 14 distinguishes this intent from the login intent, which uses 1.
		bundle.putInt("function_code", 14);
		Intent intent = new Intent(activity, ContainerActivity.class);
		intent.putExtras(bundle);

		return intent;
	}
	
	/**
	 * The toast is shown from the calling thread and the callback runs on the UI thread; if no
	 * callback is set, only the toast appears.
	 */
	static void doToastAndCallbackForLogin(final int code, final String toastMsg, final Map<String, String> ret) {
		ToastUtil.showMessage(context, toastMsg);
		context.runOnUiThread(new Runnable(){
			public void run() {
				if (logincallback!=null){
					logincallback.callback(code, toastMsg, ret);
				}
			}			
		});
	}
	
	/**
	 * Same pattern as the login helper, but it reports to the latest PayCallback.
	 */
	static void doToastAndCallbackForPay(final int code, final String toastMsg, final Map<String, String> ret) {
		ToastUtil.showMessage(context, toastMsg);
		context.runOnUiThread(new Runnable(){
			public void run() {
				if (paycallback!=null){
					paycallback.callback(code, toastMsg, ret);
				}
			}			
		});
	}
	
	final static String getLoginUrl(String authorizationCode, String s){
		// The authorization code is appended unencoded; only the cipher is URL-encoded.
		return Config.DOMAIN + "/v1/account/qihu/user?code="+authorizationCode+"&cipher="+EncoderUtil.encode(s);
	}
	
	private final static String getOrderUrl(){
		return Config.DOMAIN + "/v1/qihupay/order";
	}
	
	
	final static String getPayResultUrl(String orderid){
		// The order id is appended unencoded; before any order it is null and the URL ends in
		// "orderid=null".
		return Config.DOMAIN + "/v1/qihupay/order/status?orderid="+orderid;
	}

}
