/*
 * Connects a game to the Downjoy channel SDK and the GamePlus backend, and reports login, logout
 * and payment results to game callbacks. my_initGame must run first, because it stores the app id
 * and builds the shared downjoy object that every other method dereferences. Login passes the
 * SDK's mid and token to the backend, which returns a ticket and user_id. Payment first creates a
 * signed backend order, then opens the SDK payment with the returned data, then asks the backend
 * for the order status. The static context, callbacks and userid hold the values of the latest
 * call, and all results are delivered on the UI thread through context.
 */
package com.nornetia.gameplus.downjoy;

import android.app.Activity;
import android.os.Bundle;

import com.downjoy.a_2;
import com.downjoy.b_2;
import com.downjoy.e_2;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.PayCallback;
import com.nornetia.gameplus.config.Config;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.MD5Util;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownjoyApi {
	/**
	 * Activity of the latest login or pay call. The helper methods post toasts and callbacks
	 * through it, so it must be set before they run.
	 */
	static Activity context;

	private static final String CHANNEL_DOWNJOY_MARKET_CODE = "G22";// 渠道在平台的代码

	private static final String KEY = "YOUR_DOWNJOY_SIGN_KEY"; // 下单签名密钥

	/**
	 * Set in my_initGame and appended to the login URL.
	 */
	private static String appId;
	
	/**
	 * Built by my_initGame and used without null checks, so init must come before any other call;
	 * my_exit clears it.
	 */
	static b_2 downjoy;
	/**
	 * Replaced by each my_loginView call, so only the latest callback gets results; paycallback
	 * works the same way for my_payInGame.
	 */
	static LoginCallback logincallback = null;
	static PayCallback paycallback = null;
	/**
	 * Set only from a successful backend login response and stays null until then; my_payInGame
	 * sends it in both the signature and the body.
	 */
	static String userid;

	/**
	 * Makes repeat my_initGame calls no-ops until my_exit resets it, even when they pass different
	 * keys.
	 */
	private static boolean initFlag = false;

	/**
	 * 开关log.
	 */
	public static void setLogEnabled(final boolean enabled) {
		GamePlus.setLogEnabled(enabled);
	}

	/**
	 * 切换服务器环境，交由GamePlus处理。
	 */
	public static void setReleaseEnvironment(boolean on) {
		GamePlus.setReleaseEnvironment(on);
	}
	
	/**
	 * 初始化游戏.
	 */
	public static void my_initGame(Activity activity, String gameid,
			String downjoyAppKey, String downjoyAppId, String downjoyAppSecret,
			String downjoyPayCode) {
		if (!initFlag) {
			LogDebugger.println("Downjoy.my_initGame() -> gameId=" + gameid);

			DownjoyApi.appId = downjoyAppId;

			GamePlus.setMarketCode(CHANNEL_DOWNJOY_MARKET_CODE);
			GamePlus.my_initGame(activity, gameid);
			downjoy = b_2.a(activity, downjoyAppKey,
					downjoyAppId, downjoyAppSecret, downjoyPayCode);
			// Set only after the SDK object is created, so if b_2.a throws, a later call tries
			// again.
			initFlag = true;

		}
	}

	
	public static void my_exit() {
		initFlag = false;
		downjoy.b();
		downjoy = null;
	}


	public static void my_loginView(Activity activity,
			final LoginCallback callback) {

		LogDebugger.println("DownjoyApi.my_loginView()");

		context = activity;
		logincallback = callback;
		
		// The SDK login is started on the UI thread, and its listener uses the stored context.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				downjoy.a(context, new a_2() {

					@Override
					public void onLoginSuccess(Bundle loginData) {

						// Bundle keys that are absent give null, which is then passed to
						// EncoderUtil in getLoginUrl.
						final String mid = loginData.getString("dj_mid");
						final String token = loginData.getString("dj_token");

						// Exchanges the SDK token for a backend account, sending an empty body and
						// signature.
						GLRequestExecutor.doAsync(new GLPostRequest(getLoginUrl(token, mid),
								"", "") {

							// Stays false if anything in parsing throws (missing data, bad JSON,
							// no ticket or user_id), which turns the result into a -1 timeout
							// report.
							private boolean flag = false;

							@Override
							protected void onSuccess(Map<?, ?> map) {

								Map<String, String> loginCallbackData =  new HashMap<String, String>();

								String data, ticket;
								try {
									data = (String) map.get("data");
									JSONObject jo = new JSONObject(data);
									ticket = jo.getString("ticket");
									userid = jo.getString("user_id");

									loginCallbackData.put("phone", "");
									loginCallbackData.put("ticket", ticket);
									loginCallbackData.put("userid", userid);

									// A successful login posts the callback directly, with no
									// toast, unlike the error paths.
									context.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											if(logincallback != null) logincallback.callback(0, "" ,loginCallbackData);
										}
									});
									GamePlus.my_updateUserPushInfo(context, userid+"");
									flag = true;

								} catch (Exception e) {
									e.printStackTrace();

								}
								if (!flag) {
									doToastAndCallbackForLogin(-1,
											"网络超时，请稍候再试。", loginCallbackData);
								}
							}

							@Override
							protected void onFailure(Map<?, ?> map) {
								// Shows the backend's message when present, and the generic
								// timeout text otherwise.
								if (map != null && map.get("message") != null) {
									doToastAndCallbackForLogin(-1, map
											.get("message").toString(), new HashMap<String, String>());
								} else {
									doToastAndCallbackForLogin(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
								}
							}
						});

					}

					@Override
					public void onLoginError(e_2 error) {
						// Formats the error as message(code), so text "x" with code 1002 becomes
						// "x(1002)".
						final int code = error.a();
						doToastAndCallbackForLogin(-1, String.format("%s(%d)",
								error.b(), code), new HashMap<String, String>());

					}

					@Override
					public void onError(Error error) {
						doToastAndCallbackForLogin(-1, error.getMessage(), new HashMap<String, String>());
					}
				});
			}
		});

	}

	public static void my_logout(Activity activity, final LogoutCallback callback) {

		LogDebugger.println("DownjoyApi.my_logout()");

		// The SDK logout outcome is only logged. The game callback below fires with code 0 right
		// away, without waiting for it.
		downjoy.b(activity, new a_2() {

			@Override
			public void onLogoutSuccess() {
				LogDebugger.println("logout ok");
			}

			@Override
			public void onLogoutError(e_2 error) {
				final int code = error.a();
				LogDebugger.println(String.format("%s(%d)", error.b(), code));
			}

			@Override
			public void onError(Error error) {
				LogDebugger.println(error.getMessage());
			}
		});

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (callback != null) {
					callback.callback(0, "", new HashMap<String, String>());
				}

			}
		});

	}

	public static void my_payInGame(final Activity activity, String orderid, String areaid, String productid, String ext, final PayCallback callback) {

		LogDebugger.println("DownjoyApi.my_payInGame()");

		context = activity;
		paycallback = callback;


		// Returned to the pay callback for every outcome after the order is created; a failed
		// order request passes an empty map instead.
		final Map<String, String> retMap = new HashMap<String, String>();

		retMap.put("orderid", orderid);
		retMap.put("areaid", areaid);
		retMap.put("productid", productid);
		retMap.put("extend", ext);
		retMap.put("userid", userid);


		String deviceid = IMEIUtil.getDeviceIdAndroidId(activity);
		String simid = IMEIUtil.getSimId(activity);


		// The sign string takes raw values in alphabetical key order, e.g.
		// areaid=1&deviceid=d&ext=e&gameorder=o&productid=p&simid=s&userid=u.
		StringBuffer applyParamBuffer = new StringBuffer();
		applyParamBuffer.append("areaid=" + areaid)
		.append("&deviceid=" + deviceid)
		.append("&ext=" + ext)
		.append("&gameorder=" + orderid)
		.append("&productid=" + productid)
		.append("&simid=" + simid)
		.append("&userid=" + userid); 


		// 签名：密钥包裹参数串后转小写取MD5，结果转大写
		String signature = KEY + applyParamBuffer.toString() + KEY;
		// The whole wrapped string is lowercased, including KEY and the values, before MD5, and
		// the hex digest is then uppercased.
		signature = MD5Util.md5(signature.toLowerCase()).toUpperCase();

		

		// Body values are passed through EncoderUtil and sent in a different key order than the
		// sign string; the signature covers the raw values.
		String bodyParam = "areaid=" + EncoderUtil.encode(areaid)
				+ "&productid=" + EncoderUtil.encode(productid)
				+ "&userid=" + EncoderUtil.encode(userid)
				+ "&gameorder=" + EncoderUtil.encode(orderid)
				+ "&deviceid=" + EncoderUtil.encode(deviceid)
				+ "&simid=" + EncoderUtil.encode(simid);

		bodyParam += "&ext=" + EncoderUtil.encode(ext);

		final String payResultUrl = getOrderUrl();
		GLRequestExecutor.doAsync(new GLPostRequest(payResultUrl,
				bodyParam, signature) {

			@Override
			protected void onSuccess(Map<?, ?> map) {
				// Missing fields or a non-numeric money value throw into the catch below, which
				// reports -1.
				String data, gorderId, itemName;
				String order_id;
				float money;
				try {

					data = (String) map.get("data");
					JSONObject jo = new JSONObject(data);

					gorderId = jo.getString("gorder_id");
					order_id = jo.getString("order_id");
					itemName = jo.getString("item_name");
					money = Float.parseFloat(jo.getString("money"));
					
					final String serverOrderId = order_id;
					final float  paysum = money;
					final String payname = itemName;
					final String gameorder = gorderId;
					
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							// Pays using the backend's gorder_id, item_name and money, not the
							// game's orderid argument.
							downjoy.a(context, paysum, payname, gameorder, new a_2() {

								@Override
								public void onPaymentSuccess(String orderId) {

									// After the SDK reports success, the final result is the
									// backend status for the backend order_id.
									GLRequestExecutor.doAsync(new GLPostRequest(getPayResultUrl(serverOrderId),
											"", "") {
										@Override
										protected void onSuccess(Map<?, ?> map) {
											String data = (String) map.get("data");
											// Result codes: 0 means status "1"; -3 means another
											// status, with no toast; -2 means no data, a parse
											// error or a failure with a map; -1 means a failure
											// with a null map.
											if(data == null){
												doToastAndCallbackForPay(-2,
														"支付暂未成功。", retMap);
												return;
											}
											try {
												JSONObject jo = new JSONObject(data);

												if ("1".equals(jo.get("status").toString())) {
													doToastAndCallbackForPay(0,
															"支付成功。", retMap);
												} else {
													doToastAndCallbackForPay(-3, "支付暂未成功。", retMap, false);
												}
											} catch (Exception e) {
												doToastAndCallbackForPay(-2, "支付暂未成功。", retMap);
												e.printStackTrace();
											}
										}
										@Override
										protected void onFailure(
												Map<?, ?> map) {
											// A null failure map is treated as a network timeout.
											if(map == null){
												doToastAndCallbackForPay(-1, "网络连接超时，请稍候再试。", retMap);
											}else{
												doToastAndCallbackForPay(-2, "支付暂未成功。", retMap);
											}

										}

									});
								}

								@Override
								public void onPaymentError(
										e_2 error, String orderId) {
									final int code = error.a();
									doToastAndCallbackForPay(
											-1,
											String.format("%s(%d)",
													error.b(), code),
													retMap);
								}

								@Override
								public void onError(Error error) {
									doToastAndCallbackForPay(-1,
											error.getMessage(), retMap);
								}
							});
						}
					});
					

				} catch (Exception e) {
					e.printStackTrace();
					doToastAndCallbackForPay(-1, "支付失败，请稍候再试。", retMap);
				} 
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				if (map != null && map.get("message") != null) {
					// Order creation failures pass an empty map rather than retMap.
					doToastAndCallbackForPay(-1, map.get("message").toString(), new HashMap<String, String>());
				} else {
					doToastAndCallbackForPay(-1, "网络超时，请稍候再试。", new HashMap<String, String>());
				}
			}
		});
	}

	/**
	 * This and the lifecycle forwards below need my_initGame first; my_pause ignores its activity.
	 */
	public static void my_showDownjoyIconAfterLogined(boolean show) {
		downjoy.a(show);
	}

	public static void my_pause(Activity activity) {
		downjoy.c();
	}
	

	public static void my_resume(Activity activity) {
		downjoy.a(activity);
	}


	/**
	 * All login errors pass through here. It shows a toast, then calls the callback on the UI
	 * thread, and needs context set by my_loginView.
	 */
	static void doToastAndCallbackForLogin(final int code, final String msg, final Map<String, String> data) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showMessage(context, msg);
				if (logincallback != null) {
					logincallback.callback(code, msg, data);
				}
				
			}
		});
	}

	/**
	 * showToast is false only for the -3 status result.
	 */
	static void doToastAndCallbackForPay(final int code, final String msg, final Map<String, String> data, final boolean showToast) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(showToast) ToastUtil.showMessage(context, msg);
				if (paycallback != null) {
					paycallback.callback(code, msg, data);
				}
			}
		});
	}
	
	/**
	 * The default form always shows the toast.
	 */
	static void doToastAndCallbackForPay(final int code, final String msg, final Map<String, String> data) {
		doToastAndCallbackForPay(code, msg, data, true);
	}



	private static final String getOrderUrl() {
		return Config.DOMAIN + "/v1/downjoypay/order";
	}



	/**
	 * The order id is appended without encoding, unlike the values in getLoginUrl.
	 */
	static final String getPayResultUrl(String orderid) {
		return Config.DOMAIN + "/v1/downjoypay/order/status?orderid="
				+ orderid;
	}

	/**
	 * Each value is encoded, and appId comes from my_initGame, so it is null before init.
	 */
	static final String getLoginUrl(String token, String mid) {
		return Config.DOMAIN + "/v1/account/downjoy/user?token="
				+ EncoderUtil.encode(token) + "&mid=" + EncoderUtil.encode(mid)
				+ "&appid=" + EncoderUtil.encode(appId);
	}
}
