/*
 * Entry point for the push SDK: it holds the intent action, extra and message-type constants, and
 * the static calls that set up a device push id and start the push service. init first resolves
 * the push id, reading the local file or, when that is empty, requesting one from the server
 * asynchronously. It then broadcasts PUSH_ACTION_PREPARE. When an appKey is given, it also links
 * the stored push id to the device and app once, and records success in default SharedPreferences
 * under isRelationed. A push id fetched from the server is written to Config.FILE_PUSH_ID,
 * reported to the callback and announced with PUSH_ACTION_GET_PUSHID_SUCCESS.
 */
package com.belvatro.android.gt.sdk.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nornetia.gameplus.api.callback.GLPushIdUpdateCB;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Assembly;
import com.belvatro.android.gt.sdk.push.config.Config;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.network.RequestConstant;
import com.nornetia.gameplus.util.BroadcastUtil;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.FileUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GTPushConfig {

    public static final String PUSH_MSG_TYPE_DEFAULT = "0";
    public static final String PUSH_MSG_TYPE_URL = "1";
    public static final String PUSH_MSG_TYPE_GAME = "2";
    public static final String PUSH_MSG_TYPE_POPWINDOW = "3";
    public static final String PUSH_MSG_TYPE_RTF = "4";
    public static final String PUSH_MSG_TYPE_APP = "5";

    public static final String PUSH_ACTION_PREPARE = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_PREPARE";
    static final String PUSH_ACTION_START = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_START";
    static final String PUSH_ACTION_SHOW_NOTIFICATION = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_SHOW_NOTIFICATION";
    static final String PUSH_ACTION_CLEAR = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_CLEAR";
    static final String PUSH_ACTION_DO_COMMAND = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_DO_COMMAND";
    static final String PUSH_ACTION_ALARM = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_ALARM";
    static final String PUSH_EXTRA_NAME_ALARM_MSG = "PUSH_ALARM_MSG";

    static final String POWERN_ON_ACTION = "android.intent.action.BOOT_COMPLETED";


    public static final String PUSH_EXTRA_MESSAGE = "PUSH_MESSAGE";
    public static final String PUSH_EXTRA_NEED_DELETE = "PUSH_NEED_DELETE";
    public static final String PUSH_EXTRA_NAME_ID = "PUSH_ID";
    public static final String PUSH_TARGET_PACKAGE = "PUSH_TARGET_PACKAGE";

    public static final String PUSH_ACTION_QUICK_RESTART = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_QUICK_RESTART";
    public static final String PUSH_ACTION_GET_PUSHID_SUCCESS = "com.belvatro.android.gt.sdk.push.intent.action.PUSH_GET_PUSHID_SUCCESS";

    /**
     * Values returned by checkServiceState: not running, running, and running under the given
     * package.
     */
    public static final int PUSH_SERVICE_STOP = 0;
    public static final int PUSH_SERVICE_START = 1;
    public static final int PUSH_SERVICE_MINE = 2;


    public static void init(Context context, String appKey) {
        init(context, appKey, null);
    }

    /**
     * Runs the appKey-less init first. Then, if appKey is set and a push id is already stored but
     * not yet linked, it asks the server asynchronously to relate the device id, appKey and push
     * id. isRelationed is set only in onSuccess, so a failed request is sent again on the next
     * init.
     */
    public static void init(final Context context, String appKey, final GLPushIdUpdateCB cb) {
        init(context, cb);
        if (StringUtils.isNull(appKey)) {
            // appKey 为null 直接返回，不向服务器请求
            return;
        }
        String pushId = "";
        // getPushId throws for a null context; any exception leaves pushId empty, which skips the
        // relation step.
        try {
            pushId = getPushId(context);
        } catch (Exception e) {
        }

        // pushId is read right after init(context, cb). If initPushId had to fetch the id from the
        // server, the file is written later by the async callback, so on this call pushId is still
        // empty and the relation waits for a later init.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isRelationed = pref.getBoolean("isRelationed", false);
        if (!StringUtils.isNull(pushId)
                && !isRelationed) {
            String imei = IMEIUtil.getDeviceIdAndroidId(context);
            GLRequest glRequest = new GLRequest(RequestConstant.getPushRelationUrl(imei, appKey, pushId)) {
                @Override
                protected void onSuccess(Map<?, ?> data) {
                    if (context != null) {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putBoolean("isRelationed", true);
                        // commit() persists the flag so later init calls skip the relation
                        // request.
                        edit.commit();
                    }
                }
            };
            GLRequestExecutor.doAsync(glRequest);
        }
    }

    /**
     * Resolves the push id without forcing a network rebuild, then broadcasts the prepare action;
     * both steps run even while the id is still being fetched.
     */
    public static void init(Context context, final GLPushIdUpdateCB cb) {
        initPushId(context, false, cb);
        startPushService(context);
    }

    /**
     * @param bNetworkRebuild :<br>
     *                        true 联网请求 重新生成PushId<br>
     *                        false 读取本地存储的PushId，若本地PushId为空则重新生成</ br>
     * @return 返回PushId，若网络请求PushId则返回空
     */
    public static String initPushId(final Context context, boolean bNetworkRebuild, final GLPushIdUpdateCB cb) {
        // Stays empty whenever the id is requested from the server, because the result arrives
        // later through cb and the broadcast.
        String pushId = "";
        if (context == null) {
            if (cb != null) {
                cb.onError("Context == null");
            }
            return pushId;
        }

        // Forced rebuild: ignores the stored file and requests a new id keyed by the encoded
        // device id.
        if (bNetworkRebuild) {
            String pushUrl = RequestConstant.getPushIdUrl();
            String device = IMEIUtil.getDeviceIdAndroidId(context);
            device = EncoderUtil.encode(device);
            pushUrl += "?imei=" + device;

            GLRequest glRequest = new GLRequest(pushUrl) {
                @Override
                protected void onSuccess(Map<?, ?> data) {
                    // The server returns the id under the data key. An empty value is ignored, so
                    // the file is untouched and neither onHasUpdate nor onError fires.
                    String pushId = (String) data.get("data");
                    if (!StringUtils.isNull(pushId)) {
                        FileUtil.writerFile(Config.FILE_PUSH_ID.getAbsolutePath(), pushId);
                        if (cb != null) {
                            cb.onHasUpdate(pushId);
                        }
                        // The broadcast carries the owning app's package name and the new id as
                        // extras.
                        Intent intent = new Intent(GTPushConfig.PUSH_ACTION_GET_PUSHID_SUCCESS);
                        intent.putExtra(GTPushConfig.PUSH_TARGET_PACKAGE, context.getPackageName());
                        intent.putExtra(GTPushConfig.PUSH_EXTRA_NAME_ID, pushId + "");
                        BroadcastUtil.sendBroadcast(context, intent);
                    }
                }

                @Override
                protected void onFailure(Map<?, ?> data) {
                    if (cb != null) {
                        cb.onError("onFailure");
                    }
                }
            };
            GLRequestExecutor.doAsync(glRequest);
        } else {
            // Normal path: a stored id is reported through onNoUpdate and returned at once; only
            // an empty file triggers a server request.
            pushId = FileUtil.readFile(Config.FILE_PUSH_ID.getAbsolutePath());
            if (StringUtils.isNull(pushId)) {
                String pushUrl = RequestConstant.getPushIdUrl();
                // Here the device string is the IMEI followed by the Android ID, joined before
                // encoding; the forced path uses getDeviceIdAndroidId instead.
                String device = IMEIUtil.getImei(context) + IMEIUtil.getAndroidId(context);
                device = EncoderUtil.encode(device);
                pushUrl += "?imei=" + device;

                GLRequest glRequest = new GLRequest(pushUrl) {
                    @Override
                    protected void onSuccess(Map<?, ?> data) {
                        String pushId = (String) data.get("data");
                        if (!StringUtils.isNull(pushId)) {
                            FileUtil.writerFile(Config.FILE_PUSH_ID.getAbsolutePath(), pushId);
                            if (cb != null) {
                                cb.onHasUpdate(pushId);
                            }
                            Intent intent = new Intent(GTPushConfig.PUSH_ACTION_GET_PUSHID_SUCCESS);
                            intent.putExtra(GTPushConfig.PUSH_TARGET_PACKAGE, context.getPackageName());
                            intent.putExtra(GTPushConfig.PUSH_EXTRA_NAME_ID, pushId + "");
                            BroadcastUtil.sendBroadcast(context, intent);
                        }
                    }

                    @Override
                    protected void onFailure(Map<?, ?> data) {
                        if (cb != null) {
                            cb.onError("onFailure");
                        }
                    }
                };
                GLRequestExecutor.doAsync(glRequest);
            } else {
                if (cb != null) {
                    cb.onNoUpdate(pushId);
                }
            }
        }
        return pushId;
    }

    /**
     * @return PushId
     * 返回本地存储的手机唯一标识符PushId<br>
     */
    public static String getPushId(Context context) {
        // Rejects a null context with IllegalArgumentException; otherwise returns the contents of
        // Config.FILE_PUSH_ID as read, without contacting the server.
        LogDebugger.print("GTPush.getPushId() ");
        if (context == null) {
            throw new IllegalArgumentException("Parameter is null.");
        }
        String strPushId = FileUtil.readFile(Config.FILE_PUSH_ID.getAbsolutePath());
        LogDebugger.println(strPushId);
        return strPushId;
    }

    /**
     * @param context
     *                开启推送服务
     */
    public static void startPushService(Context context) {
        // Asks for the service to start by broadcast rather than starting it directly; the package
        // extra names the requesting app.
        if (context != null) {
            Intent intent = new Intent(GTPushConfig.PUSH_ACTION_PREPARE);
            intent.putExtra(GTPushConfig.PUSH_TARGET_PACKAGE, context.getPackageName() + "");
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            LogDebugger.info("startPushService", "error ctx == null");
        }
    }

    /**
     * @return 0 未运行 1 在运行 2 在运行，且属于指定包名
     */
    public static int checkServiceState(Context ctx, String serviceName, String packageName) {
        // Any null argument counts as not running (PUSH_SERVICE_STOP).
        if (ctx == null || serviceName == null || packageName == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system reports.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        LogDebugger.info("isServiceRunning", "services size " + services.size() + " " + GTPushService.class.getName());
        // The first entry whose class name matches decides the result: 2 if it belongs to
        // packageName, otherwise 1, even if a later entry with the same class is in packageName.
        // For example, the class running only in another app gives 1.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (runningServiceInfo.service.getClassName().equals(serviceName)) {
                if (runningServiceInfo.service.getPackageName().equals(packageName)) {
                    return 2;
                }
                return 1;
            }
        }
        return 0;
    }

    public static boolean isSamePackageName(Context ctx, String packageName) {
        // True only when both arguments are non-null and packageName equals the context's own
        // package.
        if (ctx != null && packageName != null && packageName.equals(ctx.getPackageName()))
            return true;
        return false;
    }

    /**
     * @param showDebugLog
     * @description 设置是否输出debug log
     * @description Set whether debug log printed.
     */
    public static void setLogEnabled(boolean showDebugLog) {
        // The flag is a static field, so the setting applies process-wide.
        Assembly.showDebugLog = showDebugLog;
    }

    public static String getAppPushActionName(Context ctx) {
        // Per-app action name; for example, package com.example.game gives
        // com.GTSdkPushAppAction.com.example.game. ctx must be non-null.
        String action = "com.GTSdkPushAppAction" + "." + ctx.getPackageName();
        return action;
    }
}
