/*
 * Adapts the IGHomeApi calls to the static GamePlus calls through one lazily created instance.
 * Each call forwards its activity and arguments and wraps the caller's Callback in the matching
 * GamePlus callback type, passing the code, message and data through; a null Callback simply drops
 * the result. Configuration results arrive as a single string and are put into a map under "data".
 * The engine, float icon and lifecycle calls do nothing, and doExtend answers that the operation
 * is not supported.
 */
package com.quararex.ghome.sdk;

import android.app.Activity;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.callback.GetTicketCallback;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.PayCallback;
import com.quararex.ghome.sdk.common.Constants;
import com.quararex.ghome.sdk.common.IGHomeApi;

import java.util.HashMap;
import java.util.Map;

/**
 * IGHomeApi 的实现，把每个调用交给 GamePlus。
 */
public class GHome implements IGHomeApi {

    /**
     * Created on the first getInstance; synchronized keeps two threads from each making an
     * instance.
     */
    private static GHome instance;

    private GHome() {
    }

    public static synchronized GHome getInstance() {
        if (instance == null) {
            instance = new GHome();
        }
        return instance;
    }

    /**
     * The engine name is ignored, and GamePlus is given no engine.
     */
    @Override
    public void setGameEngine(String engine) {
    }

    @Override
    public void setReleaseEnvironment(boolean isRelease) {
        GamePlus.setReleaseEnvironment(isRelease);
    }

    @Override
    public void initialize(Activity activity, String screenOrientation, Callback callback) {
        // 第二个参数是游戏ID（调用方传入的是 appId）。
        GamePlus.setSdkVersion(Version.VERSION);
        // The success callback follows straight after my_initGame returns and does not wait on any
        // GamePlus callback.
        GamePlus.my_initGame(activity, screenOrientation);
        if (callback != null) {
            callback.callback(Constants.ERROR_CODE_SUCCESS, Constants.getErrorMsg(Constants.ERROR_CODE_SUCCESS),
                new HashMap<String, String>());
        }
    }

    @Override
    public void loginArea(Activity activity, String areaId) {
        // The area id is passed on, with no callback to report a result.
        GamePlus.my_setGameArea(activity, areaId);
    }

    @Override
    public void login(Activity activity, final Callback callback) {
        // Code, message and data pass through unchanged, so the caller sees GamePlus's own codes.
        GamePlus.my_loginView(activity, new LoginCallback() {

            @Override
            public void callback(int code, String msg, Map<String, String> data) {
                if (callback != null) {
                    callback.callback(code, msg, data);
                }
            }
        });
    }

    @Override
    public void getTicket(Activity activity, String serviceId, String src, final Callback callback) {
        GamePlus.my_getTicket(activity, serviceId, src, new GetTicketCallback() {

            @Override
            public void callback(int code, String msg, Map<String, String> data) {
                if (callback != null) {
                    callback.callback(code, msg, data);
                }
            }
        });
    }

    @Override
    public void getAreaConfig(Activity activity, final Callback callback) {
        // The activity is not passed to GamePlus for configuration queries.
        GamePlus.my_getAreaConfiguration(new ConfigurationCallback() {

            @Override
            public void callback(int code, String msg, String data) {
                if (callback != null) {
                    // The config string is wrapped as a map with the key "data"; null data gives a
                    // map holding a null value.
                    callback.callback(code, msg, toDataMap(data));
                }
            }
        });
    }

    @Override
    public void getProductConfig(Activity activity, final Callback callback) {
        GamePlus.my_getProductConfiguration(new ConfigurationCallback() {

            @Override
            public void callback(int code, String msg, String data) {
                if (callback != null) {
                    callback.callback(code, msg, toDataMap(data));
                }
            }
        });
    }

    @Override
    public void pay(Activity activity, String orderId, String areaId, String productId, String extraInfo,
        final Callback callback) {
        GamePlus.my_payInGame(activity, orderId, areaId, productId, extraInfo, new PayCallback() {

            @Override
            public void callback(int code, String msg, Map<String, String> data) {
                if (callback != null) {
                    callback.callback(code, msg, data);
                }
            }
        });
    }

    @Override
    public void doExtend(Activity activity, int command, Map<String, String> param, Callback callback) {
        // GamePlus 没有扩展命令。
        if (callback != null) {
            // The command and the param map are ignored; the result carries an empty map, never
            // null.
            callback.callback(Constants.ERROR_OPERATION_NOT_SUPPORTED,
                Constants.getErrorMsg(Constants.ERROR_OPERATION_NOT_SUPPORTED), new HashMap<String, String>());
        }
    }

    @Override
    public void logout(Activity activity, final Callback callback) {
        GamePlus.my_logout(activity, new LogoutCallback() {

            @Override
            public void callback(int code, String msg, Map<String, String> data) {
                if (callback != null) {
                    callback.callback(code, msg, data);
                }
            }
        });
    }

    @Override
    public void showFloatIcon(Activity activity, boolean show, int position) {
        // GamePlus 没有浮动按钮。
    }

    /**
     * The lifecycle calls are no-ops, so GamePlus gets no destroy, pause or resume.
     */
    @Override
    public void destroy(Activity activity) {
    }

    @Override
    public void pause(Activity activity) {
    }

    @Override
    public void resume(Activity activity) {
    }

    /**
     * A new map is built on each call, so a caller may change it freely.
     */
    private static Map<String, String> toDataMap(String data) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("data", data);
        return map;
    }
}
