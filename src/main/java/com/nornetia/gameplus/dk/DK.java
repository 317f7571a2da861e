package com.nornetia.gameplus.dk;

import android.app.Activity;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.PayCallback;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 多酷(DuoKu)渠道接口。
 * 
 * The DuoKu account and pay service is not part of this build (no DuoKu login or pay call exists
 * in the tree), so login and pay answer with an error; logout signs out of GamePlus.
 */
public class DK {

	static Activity context = null;

	static LogoutCallback logoutListener = null;

	static int orientation = DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE;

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
	 * 初始化
	 * 
	 * @param context activity
	 * @param gameId 游戏id
	 * @param category 游戏类型
	 * @param appId 多酷appId
	 * @param appKey 多酷appKey
	 * @param orientation 屏幕方向
	 */
	public static void my_initGame(final Activity context, String gameId, DkPlatformSettings.GameCategory category,
			String appId, String appKey, int orientation){
		LogDebugger.println("DK.my_initGame() gameId=" + gameId);
		GamePlus.my_initGame(context, gameId);
		DkPlatform.getInstance().setApplicationContext(context.getApplicationContext());
		DK.orientation = orientation;
		DK.context = context;
	}

	/**
	 * 设置用户注销回调（用户在多酷用户中心注销时调用；该服务不在本构建中）
	 */
	public static void my_setOnUserLogoutListener(LogoutCallback callback){
		logoutListener = callback;
	}

	/**
	 * 退出SDK
	 */
	public static void my_exitDKSDK(Activity context){
		LogDebugger.println("DK.my_exitDKSDK()");
		logoutListener = null;
		DK.context = null;
	}

	/**
	 * 弹出登录框
	 * 
	 * @param context activity
	 * @param logincallback 回调
	 */
	public static void my_loginView(final Activity context, final LoginCallback logincallback){
		LogDebugger.println("DK.my_loginView()");
		doToastAndCallback(context, "多酷账号服务不可用。", new Runnable() {
			public void run() {
				if (logincallback != null) {
					logincallback.callback(-1, "多酷账号服务不可用。", new HashMap<String, String>());
				}
			}
		});
	}

	/**
	 * 支付
	 */
	public static void my_payInGame(final Activity context, final String orderid, final String areaId, final String productId,
			final String extend, final PayCallback paycallback){
		LogDebugger.println("DK.my_payInGame() orderid=" + orderid);
		final Map<String, String> retMap = new HashMap<String, String>();
		retMap.put("orderid", orderid);
		retMap.put("areaid", areaId);
		retMap.put("productid", productId);
		retMap.put("extend", extend);
		retMap.put("userid", GamePlus.getLoginInfo(context).getUserid());
		doToastAndCallback(context, "多酷支付不可用。", new Runnable() {
			public void run() {
				if (paycallback != null) {
					paycallback.callback(-1, "多酷支付不可用。", retMap);
				}
			}
		});
	}

	/**
	 * 登出
	 * 
	 * @param context activity
	 * @param logoutcallback 回调
	 */
	public static void my_logout(final Activity context, final LogoutCallback logoutcallback){
		LogDebugger.println("DK.my_logout()");
		GamePlus.my_logout(context, new LogoutCallback(){

			public void callback(int code, String msg, Map<String,String> data) {
				if (logoutcallback != null) {
					logoutcallback.callback(code, msg, new HashMap<String,String>());
				}
			}

		});
	}

	static void doToastAndCallback(final Activity context, final String toastMsg, Runnable callback) {
		ToastUtil.showMessage(context, toastMsg);
		context.runOnUiThread(callback);
	}
}
