/*
 * Holds the shared constants for the push feature: broadcast actions, intent extra keys, message
 * types and service states. It also has the static helpers that MYGMPushReceiver relies on.
 * checkServiceState reports whether a push service class is running and under which package.
 * isSamePackageName filters broadcasts by their target package. startPushService starts the chain
 * by broadcasting PREPARE. initPushId gets the push id either from the cached file
 * Config.FILE_PUSH_ID or from the server. A fetched id is written to that file, passed to the
 * callback and announced with a GET_PUSHID_SUCCESS broadcast, and getPushId reads the cached file
 * back.
 */
package com.nornetia.gameplus.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.api.callback.GLPushIdUpdateCB;
import com.nornetia.gameplus.api.impl.network.GLRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Config;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.BroadcastUtil;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.FileUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 推送配置参数
 */
public class MYGMPushConfig {

	/**
	 * Results of checkServiceState: STOP means no running service has the class name, START means
	 * one runs under another package, and MINE means one runs under the given package.
	 */
	public static final int	PUSH_SERVICE_STOP	= 0;
	public static final int	PUSH_SERVICE_START	= 1;
	public static final int	PUSH_SERVICE_MINE	= 2;

	/**
	 * 默认推送消息
	 */
	public static final String	PUSH_MSG_TYPE_DEFAULT	= "0";
	/**
	 * 推送消息打开网页
	 */
	public static final String	PUSH_MSG_TYPE_URL		= "1";
	/**
	 * 推送消息打开游戏
	 */
	public static final String	PUSH_MSG_TYPE_GAME		= "2";
	/**
	 * 推送消息弹出框
	 */
	public static final String	PUSH_MSG_TYPE_POPWINDOW	= "3";
	/**
	 * 推送消息渲染模板
	 */
	public static final String	PUSH_MSG_TYPE_RTF		= "4";


	/**
	 * Broadcast action strings; apart from the boot action, each broadcast carries
	 * PUSH_TARGET_PACKAGE so that receivers in other packages ignore it.
	 */
	static final String PUSH_ACTION_DO_COMMAND			= "com.nornetia.mygm.intent.action.PUSH_DO_COMMAND";
	static final String PUSH_ACTION_CLEAR				= "com.nornetia.mygm.intent.action.PUSH_CLEAR";
	public static final String PUSH_ACTION_PREPARE		= "com.nornetia.mygm.intent.action.PUSH_PREPARE";
	static final String PUSH_ACTION_START				= "com.nornetia.mygm.intent.action.PUSH_START";
	public static final String PUSH_ACTION_QUICK_RESTART		= "com.nornetia.mygm.intent.action.PUSH_QUICK_RESTART";
	static final String PUSH_ACTION_ALARM				= "com.nornetia.mygm.intent.action.PUSH_ALARM";
	static final String PUSH_ACTION_SHOW_NOTIFICATION	= "com.nornetia.mygm.intent.action.PUSH_SHOW_NOTIFICATION";
	public static final String PUSH_ACTION_GET_PUSHID_SUCCESS	= "com.nornetia.mygm.intent.action.PUSH_GET_PUSHID_SUCCESS";

	public static final String	PUSH_TARGET_PACKAGE	= "PUSH_TARGET_PACKAGE";
	public static final String	PUSH_EXTRA_MESSAGE		= "PUSH_MESSAGE";
	public static final String PUSH_EXTRA_NEED_DELETE = "PUSH_NEED_DELETE";

	public static final String	PUSH_EXTRA_NAME_ID	= "PUSH_ID";
	static final String			PUSH_EXTRA_NAME_ALARM_MSG = "PUSH_ALARM_MSG";

	/**
	 * System boot action, which MYGMPushReceiver handles before any package check because it
	 * carries no target package.
	 */
	static final String			POWERN_ON_ACTION	= "android.intent.action.BOOT_COMPLETED";


	/**
	 * Returns STOP for any null argument, otherwise the state of the first running service whose
	 * class name matches.
	 */
	public static int checkServiceState(Context context, String serviceClass, String packageName) {
		if (context == null || serviceClass == null || packageName == null) {
			return PUSH_SERVICE_STOP;
		}
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> infos = activityManager.getRunningServices(Integer.MAX_VALUE);

		LogDebugger.info("isServiceRunning", "services size " + infos.size() + " " + MYGMPushService.class.getName());

		// Only the first entry with a matching class name is checked, so an instance from another
		// package listed earlier gives START even if this package also runs one.
		for (ActivityManager.RunningServiceInfo runningServiceInfo : infos) {
			if (runningServiceInfo.service.getClassName().equals(serviceClass)) {
				if (runningServiceInfo.service.getPackageName().equals(packageName)) {
					return PUSH_SERVICE_MINE;
				}
				else {
					return PUSH_SERVICE_START;
				}
			}
		}
		return PUSH_SERVICE_STOP;
	}

	public static boolean isSamePackageName(Context _ctx, String target_package) {
		if (_ctx == null || target_package == null || !target_package.equals(_ctx.getPackageName())) {
			return false;
		}
		return true;
	}


	/**
	 * The receiver answers PREPARE with a delayed START broadcast, and START then launches the
	 * service.
	 */
	public static void startPushService(Context context) {
		if (context != null) {
			Intent i = new Intent(PUSH_ACTION_PREPARE);
			i.putExtra(PUSH_TARGET_PACKAGE, "" + context.getPackageName());
			BroadcastUtil.sendBroadcast(context, i);
		}else{
			LogDebugger.info("startPushService", "error ctx == null");
		}
	}

	/**
	 * 注册推送服务，并返回该终端推送ID
	 * 
	 * @param instantly 如为true，则即时去后台请求推送ID；如为false，则优先从文件中读取，如果不存在，则去后台请求。
	 * @param pushUpdateCB 推送ID更新回调
	 * */
	public static String initPushId(final Context context, boolean instantly, final GLPushIdUpdateCB pushUpdateCB) {
		// Stays empty unless the cached file already holds an id, so ids fetched over the network
		// reach the caller only through the callback.
		String pushId = "";
		if (context == null) {
			if (pushUpdateCB != null) {
				pushUpdateCB.onError("Context == null");
			}
		}
		else {
			if (instantly) {// 即时去后台读取pushid
				// The instant path builds the imei query from getDeviceIdAndroidId, while the
				// cached path below concatenates getImei and getAndroidId.
				String imei = IMEIUtil.getDeviceIdAndroidId(context);
				String URL = RequestConstant.getPushIdUrl() + "?imei=" + EncoderUtil.encode(imei);

				GLRequestExecutor.doAsync(new GLRequest(URL) {

					@Override
					protected void onSuccess(Map<?, ?> response) {
						// A null or empty "data" value is dropped without any callback, so the
						// caller hears neither update nor error.
						String pushId = (String) response.get("data");
						if (!StringUtils.isNull(pushId)) {
							// The file is written before the callback and the broadcast, so
							// getPushId already returns the new id when they run.
							FileUtil.writerFile(Config.FILE_PUSH_ID.getAbsolutePath(), pushId);

							if (pushUpdateCB != null) {
								pushUpdateCB.onHasUpdate(pushId);
							}

							// The receiver treats GET_PUSHID_SUCCESS like QUICK_RESTART and
							// restarts the push service.
							Intent i = new Intent(PUSH_ACTION_GET_PUSHID_SUCCESS);
							i.putExtra(PUSH_TARGET_PACKAGE, context.getPackageName());
							i.putExtra(PUSH_EXTRA_NAME_ID, "" + pushId);
							BroadcastUtil.sendBroadcast(context, i);

                            GamePlus.my_updateUserPushInfo(context);
						}
					}

					@Override
					protected void onFailure(Map<?, ?> response) {
						if (pushUpdateCB != null) {
							pushUpdateCB.onError("onFailure");
						}
					}
				});
			}
			else {// 优先从文件中读取
				// A missing or empty cache file makes isNull true and falls through to the server
				// request.
				String localPushId = FileUtil.readFile(Config.FILE_PUSH_ID.getAbsolutePath());

				if (StringUtils.isNull(localPushId)) {
					String imei = IMEIUtil.getImei(context);
					String androidID = IMEIUtil.getAndroidId(context);

					String DeviceId = imei + androidID;

					String URL = RequestConstant.getPushIdUrl() + "?imei=" + EncoderUtil.encode(DeviceId);

					GLRequestExecutor.doAsync(new GLRequest(URL) {

						@Override
						protected void onSuccess(Map<?, ?> response) {
							String pushId = (String) response.get("data");
							if (!StringUtils.isNull(pushId)) {
								FileUtil.writerFile(Config.FILE_PUSH_ID.getAbsolutePath(), pushId);

								if (pushUpdateCB != null) {
									pushUpdateCB.onHasUpdate(pushId);
								}

								Intent i = new Intent(PUSH_ACTION_GET_PUSHID_SUCCESS);
								i.putExtra(PUSH_TARGET_PACKAGE, context.getPackageName());
								i.putExtra(PUSH_EXTRA_NAME_ID, "" + pushId);
								BroadcastUtil.sendBroadcast(context, i);

                                GamePlus.my_updateUserPushInfo(context);
							}
						}

						@Override
						protected void onFailure(Map<?, ?> response) {
							if (pushUpdateCB != null) {
								pushUpdateCB.onError("onFailure");
							}
						}
					});
				}
				else {
					// A cached id is returned at once and reported through onNoUpdate, with no
					// network call.
					pushId = localPushId;
					if (pushUpdateCB != null) {
						pushUpdateCB.onNoUpdate(pushId);
					}
				}
			}
		}
		return pushId;
	}


    /**
     * Throws on a null context, although the id is read only from Config.FILE_PUSH_ID; it returns
     * whatever FileUtil.readFile gives for that file.
     */
    public static String getPushId(final Context ctx) {
        LogDebugger.print("GamePlus.getPushId() ");
        if (ctx == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        String pushId = FileUtil.readFile(Config.FILE_PUSH_ID.getAbsolutePath());
        LogDebugger.println(pushId);
        return pushId;
    }
}
