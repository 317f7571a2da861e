/*
 * Builds JSON reply strings for Unity and delivers them by calling UnityPlayer.UnitySendMessage
 * through reflection, with the shared receiver name as the target object. Each builder puts an
 * integer code, the message and a data value into an org.json JSONObject and returns its text. The
 * login, pay and ticket builders nest selected map entries under data only when a key entry is
 * present, and otherwise set data to an empty string. Delivery happens only when
 * Assembly.supportUnity3D is set.
 */
package com.nornetia.gameplus.impl;

import com.nornetia.gameplus.config.Assembly;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.util.ReflectorUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Unity3dWrapper {

    /**
     * Name of the Unity object that receives every reply. Unity3d entry points overwrite it before
     * posting their requests, and it is null until the first of them sets it.
     */
    public static String unityMessageReceiver = null;

    //Unity3d callback method.
    public static final String INITIAL_CALLBACK = "GLInitialCallback";
    public static final String LOGIN_CALLBACK = "GLLoginCallback";
    public static final String LOGOUT_CALLBACK = "GLLogoutCallback";
    public static final String PAY_CALLBACK = "GLPayCallback";
    public static final String GET_GAME_UPDATE_URL_CALLBACK = "GLGetGameUpdateUrlCallback";
    public static final String GET_AREA_CONFIG_CALLBACK = "GLGetAreaConfigurationCallback";
    public static final String GET_PRODUCT_CONFIG_CALLBACK = "GLGetProductConfigurationCallback";
    public static final String GET_PUSH_ID_CALLBACK = "GLGetPushIdCallback";
    public static final String GET_TICKET_CALLBACK = "GLGetTicketCallback";

    public static void sendMessage(String method, String message) {
        if (com.nornetia.gameplus.config.Assembly.supportUnity3D) {
            // 运行环境为Unity3D，通过UnitySendMessage把callback推回到Unity中
            try {
                LogDebugger.println("unity3d:method="+method + ";para="+message);

                // UnitySendMessage takes the object name, the method name and the message. The
                // reflective call avoids a compile-time link to Unity's player class, and only
                // UnsatisfiedLinkError is caught here.
                ReflectorUtil.invoke("com.unity3d.player.UnityPlayer", "UnitySendMessage", unityMessageReceiver, method, message);
            } catch (UnsatisfiedLinkError e) {
                if (com.nornetia.gameplus.config.Assembly.showDebugLog)
                    e.printStackTrace();
            }
        }
    }

    public static String getLoginCallbackToJson(int code, String message, Map<String, String> data) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("message", message);
            // data must not be null, because get is called on it. The nested object appears only
            // when userid is present. For example, {userid=7} yields data
            // {"userid":"7","phone":""} with no ticket key, because JSONObject.put drops a key
            // whose value is null, while an empty map yields data "".
            if (data.get("userid") != null){
                JSONObject valueObject = new JSONObject();
                valueObject.put("userid", data.get("userid"));
                // The raw value goes into JSONObject, which escapes it once. After one
                // parse Unity sees the original value, e.g. a/b arrives as a/b.
                valueObject.put("phone", data.get("phone") != null ? data.get("phone") : "");
                valueObject.put("ticket", data.get("ticket"));
                object.put("data", valueObject);
            }
            else{
                object.put("data", "");
            }
        } catch (JSONException e) {
            if (Assembly.showDebugLog){
                e.printStackTrace();
            }
        }

        // If a put throws, the catch only logs, and the keys added so far are still returned.
        return object.toString();
    }

    public static String getLogoutCallbackToJson(int code, String message, Map<String, String> data) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("message", message);
            // data is always the empty string, whatever the map holds.
            object.put("data", "");
        } catch (JSONException e) {
            if (Assembly.showDebugLog){
                e.printStackTrace();
            }
        }

        return object.toString();
    }

    public static String getPayCallbackToJson(int code, String message, Map<String, String> data) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("message", message);
            if (data.get("userid") != null){
                JSONObject valueObject = new JSONObject();
                valueObject.put("userid", data.get("userid"));
                // A missing orderid or extend becomes an empty string, while a null areaid or
                // productid leaves that key out of the nested object.
                valueObject.put("orderid", data.get("orderid") != null ? data.get("orderid") : "");
                valueObject.put("extend", data.get("extend") != null ? data.get("extend") : "");
                valueObject.put("areaid", data.get("areaid"));
                valueObject.put("productid", data.get("productid"));
                object.put("data", valueObject);
            }
            else{
                object.put("data", "");
            }
        } catch (JSONException e) {
            if (Assembly.showDebugLog){
                e.printStackTrace();
            }
        }

        return object.toString();
    }

    public static String getConfigurationCallbackToJson(int code, String message, String data) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("message", message);
            // A null data removes the key, so code 0, message "" and data null give
            // {"code":0,"message":""}.
            object.put("data", data);
        } catch (JSONException e) {
            if (Assembly.showDebugLog){
                e.printStackTrace();
            }
        }

        return object.toString();
    }

    public static String getPushIdCallbackToJson(int code, String message, String data) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("message", message);
            // Same shape as the configuration builder, with data written as a plain string.
            object.put("data", data);
        } catch (JSONException e) {
            if (Assembly.showDebugLog){
                e.printStackTrace();
            }
        }

        return object.toString();
    }

    public static String getTicketCallbackToJson(int code, String message, Map<String, String> data) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("message", message);
            // Only the ticket entry is copied into the reply; other map entries are not sent.
            if (data.get("ticket") != null) {
                JSONObject valueObject = new JSONObject();
                valueObject.put("ticket", data.get("ticket"));
                object.put("data", valueObject);
            } else {
                object.put("data", "");
            }
        } catch (JSONException e) {
            if (Assembly.showDebugLog){
                e.printStackTrace();
            }
        }

        return object.toString();
    }
}
