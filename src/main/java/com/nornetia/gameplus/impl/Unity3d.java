/*
 * Forwards requests from a Unity game to GamePlus on the Android main thread and sends replies
 * back through Unity3dWrapper. Each public entry point stores its arguments and the reply
 * receiver, then posts a message to a handler bound to the main looper, and handleMessage switches
 * on the id to call the matching GamePlus method. Update-url, configuration and ticket requests
 * pass an anonymous callback that turns the result into JSON and calls Unity3dWrapper.sendMessage,
 * while init and push id reply at once. Login, logout and pay pass a null callback, so this class
 * builds no reply for them.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.callback.GetTicketCallback;

import java.util.Map;

/**
 * Bridge from Unity calls to GamePlus. Each entry point stores its arguments in static fields and
 * posts a message id. The main-thread handler reads those fields only when it runs, so if two
 * calls arrive before it runs, both see the later call's values. Pay instead carries its order
 * fields in the message itself.
 */
public class Unity3d {

    /**
     * Only the flag reaches GamePlus; act is not used, and this runs at once on the caller's
     * thread instead of going through the handler.
     */
    public static void setLogEnable(Activity act, boolean isLog) {
        GamePlus.setLogEnabled(isLog);
    }

    // Handler message ids, one per Unity3d request.
    private static final int INIT_MSG = 1110;
    private static final int LOGIN_MSG = 1111;
    private static final int LOGOUT_MSG = 1112;
    private static final int PAY_MSG = 1113;
    private static final int LOGIN_EXTEND_MSG = 1114;
    private static final int GET_GAME_UPDATE_URL_MSG =1115;
    private static final int GET_AREA_CONFIG_MSG =1116;
    private static final int GET_PRODUCT_CONFIG_MSG =1117;
    private static final int SET_GAME_AREA_MSG =1118;
    private static final int DESTROY_MSG =1119;
    private static final int GET_PUSH_ID_MSG = 1120;
    private static final int GET_TICKET_MSG = 1121;

    /**
     * areaId is written by both pay and setGameArea; a queued pay uses the area carried in its own
     * message.
     */
    static String areaId, gameId, gameVersion;
    /**
     * Kept apart from gameId and areaId so a ticket request does not overwrite the values used by
     * init and setGameArea.
     */
    static String getTicketGameId, getTicketAreaId;
    /**
     * Shared by every request: each entry point overwrites it, and the handler passes whatever
     * value it holds when the message runs.
     */
    static Activity act;
    /**
     * Set by the four-argument login from its arguments on each call.
     */
    static boolean isFullscreen = false, isPortrait = false;

    public static void init(Activity act, String gameId) {
        Unity3d.act = act;
        Unity3d.gameId = gameId;
        sendMessage(INIT_MSG);
    }

    public static void login(Activity act, String callback) {
        // The receiver is one shared field read when a reply is sent, so a reply goes to the
        // receiver stored by the latest call, not necessarily by this one.
        Unity3dWrapper.unityMessageReceiver = callback;
        Unity3d.act = act;
        sendMessage(LOGIN_MSG);
    }

    public static void login(Activity act, String callback, String isFullscreen, String isPortrait) {
        Unity3dWrapper.unityMessageReceiver = callback;
        Unity3d.act = act;
        // Only the exact string "1" means true, and "0", "true" or null give false; e.g. ("1",
        // null) yields fullscreen true and portrait false.
        Unity3d.isFullscreen = "1".equals(isFullscreen);
        Unity3d.isPortrait = "1".equals(isPortrait);
        sendMessage(LOGIN_EXTEND_MSG);
    }

    public static void logout(Activity act, String callback) {
        Unity3dWrapper.unityMessageReceiver = callback;
        Unity3d.act = act;
        sendMessage(LOGOUT_MSG);
    }

    public static void pay(Activity act, String orderId, String areaId, String productId, String extend, String callback) {
        Unity3dWrapper.unityMessageReceiver = callback;
        Unity3d.act = act;
        Unity3d.areaId = areaId;
        // The array order matches my_payInGame's parameters, so the handler reads index 0 as
        // orderId, 1 as areaId, 2 as productId and 3 as extend.
        mHandler.sendMessage(mHandler.obtainMessage(PAY_MSG, new String[]{orderId, areaId, productId, extend}));
    }

    public static void getGameUpdateUrl(Activity act, String callback, String gameVersion) {
        Unity3dWrapper.unityMessageReceiver = callback;
        Unity3d.act = act;
        Unity3d.gameVersion = gameVersion;
        sendMessage(GET_GAME_UPDATE_URL_MSG);
    }

    public static void getAreaConfiguration(Activity act, String callback) {
        Unity3dWrapper.unityMessageReceiver = callback;
        Unity3d.act = act;
        sendMessage(GET_AREA_CONFIG_MSG);
    }

    public static void getProductConfiguration(Activity act, String callback) {
        Unity3dWrapper.unityMessageReceiver = callback;
        Unity3d.act = act;
        sendMessage(GET_PRODUCT_CONFIG_MSG);
    }

    public static void setGameArea(Activity act, String areaId) {
        Unity3d.act = act;
        Unity3d.areaId = areaId;
        sendMessage(SET_GAME_AREA_MSG);
    }

    public static void destroy(Activity act) {
        Unity3d.act = act;
        sendMessage(DESTROY_MSG);
    }

    public static void getPushId(Activity act, String callback) {
        Unity3dWrapper.unityMessageReceiver = callback;
        Unity3d.act = act;
        sendMessage(GET_PUSH_ID_MSG);
    }

    public static void getTicket(Activity act, String callback, String gameId, String areaId) {
        Unity3dWrapper.unityMessageReceiver = callback;
        Unity3d.act = act;
        Unity3d.getTicketGameId = gameId;
        Unity3d.getTicketAreaId = areaId;
        sendMessage(GET_TICKET_MSG);
    }

    /**
     * Because the handler is bound to the main looper, handleMessage runs on the main thread, in
     * the order the messages were posted, whatever thread calls the entry points.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_MSG:
                    GamePlus.my_initGame(act, gameId);
                    // The reply is sent right after my_initGame returns, with code 0 and empty
                    // message and data whatever the init outcome. init stores no receiver, so the
                    // reply goes to the receiver an earlier call stored, or to null if no call has
                    // set one.
                    Unity3dWrapper.sendMessage(Unity3dWrapper.INITIAL_CALLBACK, Unity3dWrapper.getConfigurationCallbackToJson(0, "", ""));
                    break;
                case LOGIN_MSG:
                    GamePlus.my_loginView(act, null);
                    break;
                case LOGOUT_MSG:
                    GamePlus.my_logout(act, null);
                    break;
                case PAY_MSG:
                    // The cast holds because pay is the only sender of PAY_MSG and always attaches
                    // a four-element String array.
                    String[] order = (String[]) msg.obj;
                    GamePlus.my_payInGame(act, order[0], order[1], order[2], order[3], null);
                    break;
                case LOGIN_EXTEND_MSG:
                    // Uses the flags from the four-argument login; the two-argument login leaves
                    // them as they were last set.
                    GamePlus.my_loginView(act, null, isFullscreen, isPortrait);
                    break;
                case GET_GAME_UPDATE_URL_MSG:
                    // gameVersion is read from the static field when the message is handled, and
                    // the callback's third value becomes the JSON data field.
                    GamePlus.my_getGameUpdateUrl(gameVersion, new ConfigurationCallback() {

                        @Override
                        public void callback(int code, String message, String url) {

                            Unity3dWrapper.sendMessage(Unity3dWrapper.GET_GAME_UPDATE_URL_CALLBACK, Unity3dWrapper.getConfigurationCallbackToJson(code, message, url));
                        }
                    });
                    break;
                case GET_AREA_CONFIG_MSG:
                    GamePlus.my_getAreaConfiguration(new ConfigurationCallback() {

                        @Override
                        public void callback(int code, String message, String data) {

                            Unity3dWrapper.sendMessage(Unity3dWrapper.GET_AREA_CONFIG_CALLBACK, Unity3dWrapper.getConfigurationCallbackToJson(code, message, data));
                        }
                    });
                    break;
                case GET_PRODUCT_CONFIG_MSG:
                    GamePlus.my_getProductConfiguration(new ConfigurationCallback() {

                        @Override
                        public void callback(int code, String message, String data) {

                            Unity3dWrapper.sendMessage(Unity3dWrapper.GET_PRODUCT_CONFIG_CALLBACK, Unity3dWrapper.getConfigurationCallbackToJson(code, message, data));
                        }
                    });
                    break;
                case SET_GAME_AREA_MSG:
                    GamePlus.my_setGameArea(act, areaId);
                    break;
                case GET_PUSH_ID_MSG:
                    // No GamePlus call is made, and the reply always carries code 0 with empty
                    // message and data.
                    Unity3dWrapper.sendMessage(Unity3dWrapper.GET_PUSH_ID_CALLBACK, Unity3dWrapper.getConfigurationCallbackToJson(0, "", ""));
                    break;
                case GET_TICKET_MSG:
                    // Uses the ticket-only ids, not gameId and areaId. The reply nests the ticket
                    // under data only when the map contains one.
                    GamePlus.my_getTicket(act, getTicketGameId, getTicketAreaId, new GetTicketCallback() {
                        @Override
                        public void callback(int code, String message, Map<String, String> data) {
                            Unity3dWrapper.sendMessage(Unity3dWrapper.GET_TICKET_CALLBACK, Unity3dWrapper.getTicketCallbackToJson(code, message, data));
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts an id-only message whose obj stays null, so every case except PAY_MSG takes its inputs
     * from the static fields.
     */
    private static void sendMessage(int messageId) {
        mHandler.sendMessage(mHandler.obtainMessage(messageId));
    }
}
