/*
 * Static entry points that let a Unity game run DK and GamePlus calls on the Android UI thread and
 * get their results back. init, login, logout, pay and setOnUserLogoutListener first store the
 * receiver name in the static Unity3dWrapper.unityMessageReceiver. They then post work with
 * runOnUiThread, and its callback turns code, info and extras into JSON and passes it to
 * Unity3dWrapper.sendMessage under a fixed name. Each of these calls overwrites that one static
 * field, so the value in place when a callback fires is the one set by the latest such call. The
 * last four methods forward straight to com.nornetia.gameplus.impl.Unity3d, with neither the
 * UI-thread hop nor the receiver update.
 */
package com.nornetia.gameplus.dk;

import android.app.Activity;

import com.bridetra.platform.DkPlatformSettings;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.PayCallback;
import com.nornetia.gameplus.impl.Unity3dWrapper;

import java.util.Map;

/**
 * SDK Unity3D接口
 */
public class Unity3d
{
    /**
     * 设置是否在控制台log
     */
    public static void setLogEnable(final Activity activity, final boolean enable)
    {
        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it there, so the setting may not apply before this method returns.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DK.setLogEnabled(enable);
            }
        });

    }

    /**
     * 初始化游戏，并设置用户注销回调 { my_setOnUserLogoutListener() }
     */
    public static void init(final Activity activity, final String unityMessageReceiver, final String gplusGameId,
        final String appIdDk, final String appKeyDk, final int orient)
    {
        // Stored synchronously, before the posted init runs.
        Unity3dWrapper.unityMessageReceiver = unityMessageReceiver;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The category is fixed to ONLINE_Game. orient is passed through as an int, the
                // same way MYDKSDKActivity passes DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE.
                DK.my_initGame(activity, gplusGameId, DkPlatformSettings.GameCategory.ONLINE_Game, appIdDk, appKeyDk, orient);
                DK.my_setOnUserLogoutListener(new LogoutCallback()
                {
                    @Override
                    public void callback(int code, String info, Map<String, String> extras)
                    {
                        // The listener set here reports under "GLLogoutCallback", the same name
                        // used for the result of logout, so the game gets both kinds of event
                        // under one name.
                        Unity3dWrapper.sendMessage("GLLogoutCallback",
                            Unity3dWrapper.getLogoutCallbackToJson(code, info, extras));
                    }
                });
            }
        });
    }

    /**
     * 销毁SDK
     */
    public static void destroy(final Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // Leaves unityMessageReceiver as it is.
                DK.my_exitDKSDK(activity);
            }
        });
    }

    /**
     * 在Unity游戏中，弹出账号登录框。返回的数据参考 {@link LoginCallback }
     * 
     * @param activity
     *            UnityPlayerActivity
     * @param unityMessageReceiver
     *            接收消息的Unity游戏上下文
     */
    public static void login(final Activity activity, final String unityMessageReceiver)
    {
        Unity3dWrapper.unityMessageReceiver = unityMessageReceiver;

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Each login builds a fresh callback, and the reply goes out as "GLLoginCallback"
                // with JSON from getLoginCallbackToJson.
                DK.my_loginView(activity, new LoginCallback()
                {
                    @Override
                    public void callback(int code, String info, Map<String, String> extras)
                    {
                        Unity3dWrapper.sendMessage("GLLoginCallback",
                            Unity3dWrapper.getLoginCallbackToJson(code, info, extras));

                    }
                });
            }
        });
    }

    /**
     * 注销，返回的数据参考 {@link LogoutCallback}
     * 
     * @param activity
     *            UnityActivity
     * @param unityMessageReceiver
     *            接收消息的Unity游戏上下文
     */
    public static void logout(final Activity activity, final String unityMessageReceiver)
    {
        Unity3dWrapper.unityMessageReceiver = unityMessageReceiver;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DK.my_logout(activity, new LogoutCallback()
                {
                    @Override
                    public void callback(int code, String info, Map<String, String> extras)
                    {
                        Unity3dWrapper.sendMessage("GLLogoutCallback",
                            Unity3dWrapper.getLogoutCallbackToJson(code, info, extras));

                    }
                });
            }
        });
    }

    /**
     * 用户注销或账号切换回调
     * 
     * @param unityMessageReceiver
     *            接收消息的Unity游戏上下文
     */
    public static void setOnUserLogoutListener(final Activity activity, final String unityMessageReceiver)
    {
        Unity3dWrapper.unityMessageReceiver = unityMessageReceiver;

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DK.my_setOnUserLogoutListener(new LogoutCallback()
                {
                    @Override
                    public void callback(int code, String info, Map<String, String> extras)
                    {
                        // Uses a name different from the other logout messages, so the game can
                        // tell events from this listener apart from logout results and from the
                        // listener set in init.
                        Unity3dWrapper.sendMessage("GLUserCenterLogoutCallback",
                            Unity3dWrapper.getLogoutCallbackToJson(code, info, extras));
                    }
                });
            }
        });
    }

    /**
     * 支付 ,返回的数据参考 {@link PayCallback}
     * 
     * @param unityMessageReceiver
     *            接收消息的Unity游戏上下文
     */
    public static void pay(final Activity activity, final String unityMessageReceiver, final String orderId,
        final String areaId, final String prodDKtId, final String extend)
    {
        Unity3dWrapper.unityMessageReceiver = unityMessageReceiver;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The arguments go to DK.my_payInGame in the order received, and the reply is sent
                // as "GLPayCallback".
                DK.my_payInGame(activity, orderId, areaId, prodDKtId, extend, 
                    new PayCallback()
                    {
                        @Override
                        public void callback(int code, String info, Map<String, String> extras)
                        {
                            Unity3dWrapper.sendMessage("GLPayCallback",
                                Unity3dWrapper.getPayCallbackToJson(code, info, extras));

                        }
                    });
            }
        });
    }

    /**
     * 设置区服
     * 
     * @param areaId
     *            区服ID
     */
    public static void setGameArea(final Activity activity, String areaId)
    {
        // Runs on the caller's thread with no runOnUiThread, and does not touch
        // unityMessageReceiver.
        com.nornetia.gameplus.impl.Unity3d.setGameArea(activity, areaId);

    }

    /**
     * 获取票据
     */
    public static void getTicket(final Activity activity, String gameId, String areaId, String ticketType)
    {
        // Also a direct forward on the caller's thread, passing all four values in the order
        // received.
        com.nornetia.gameplus.impl.Unity3d.getTicket(activity, gameId, areaId, ticketType);
    }

    /**
     * 获得区服信息
     */
    public static void getAreaConfiguration(final Activity activity, String areaId)
    {
        com.nornetia.gameplus.impl.Unity3d.getAreaConfiguration(activity, areaId);
    }

    /**
     * 获得商品信息
     */
    public static void getProductConfiguration(final Activity activity, String itemCode)
    {
        com.nornetia.gameplus.impl.Unity3d.getProductConfiguration(activity, itemCode);
    }

}
