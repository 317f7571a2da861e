/*
 * Sends SDK results back into Unity. Each getXxxCallbackToJson method turns a result code, message
 * and extras map into a JSON string. sendMessage then passes that string by reflection to
 * UnityPlayer.UnitySendMessage, addressed to the object named in unityMessageReceiver and to one
 * of the method-name constants. Nothing is sent when Assembly.supportUnity3D is false.
 */
package com.nornetia.gameplus.qihoo;

import com.nornetia.gameplus.config.Assembly;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.util.ReflectorUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Unity3dWrapper {
	/**
	 * Assigned by the Unity3d entry points before each request; shared by all callbacks.
	 */
	public static String unityMessageReceiver;
	public static void sendMessage(String message, String param) {
		if(Assembly.supportUnity3D) {
			try {
				LogDebugger.println("unity3d:method=" + message + ";para=" + param);
				// Calling by class name through reflection means this class compiles without the
				// Unity player classes.
				ReflectorUtil.invoke("com.unity3d.player.UnityPlayer", "UnitySendMessage", unityMessageReceiver, message, param);
			}catch (UnsatisfiedLinkError e) {
				// A link error is swallowed; its stack trace is printed only when
				// Assembly.showDebugLog is set.
				if(Assembly.showDebugLog) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * extras must be non-null. Example: code 0, message "ok", extras {userid "42", ticket "t"}
	 * gives {"code":0,"message":"ok","data":{"userid":"42","phone":"","ticket":"t"}}. Without a
	 * userid, data is the empty string. A null ticket leaves the key out, because JSONObject.put
	 * with a null value removes the key.
	 */
	public static String getLoginCallbackToJson(int code,String msg,Map<String, String> extras) {
		JSONObject JsonObj = new JSONObject();
		try {
			JsonObj.put("code", code);
			JsonObj.put("message", msg);
			if(extras.get("userid")!=null) {
				JSONObject dataObj = new JSONObject();
				dataObj.put("userid", extras.get("userid"));
				dataObj.put("phone", extras.get("phone") == null ? "" : extras.get("phone"));
				dataObj.put("ticket", extras.get("ticket"));
				JsonObj.put("data", dataObj);
			} else {
				JsonObj.put("data", "");
			}
		} catch (JSONException e) {
			// On failure the partly filled object is still serialised and returned.
			if(Assembly.showDebugLog) {
				e.printStackTrace();
			}
		}
		return JsonObj.toString();
	}
    
	/**
	 * Same shape as login: orderid and extend default to "", while a null areaid or productid
	 * drops that key.
	 */
	public static String getPayCallbackToJson(int code,String msg,Map<String, String> extras) {
		JSONObject JsonObj = new JSONObject();
		try {
			JsonObj.put("code", code);
			JsonObj.put("message", msg);
			if(extras.get("userid")!=null) {
				JSONObject dataObj = new JSONObject();
				dataObj.put("userid", extras.get("userid"));
				dataObj.put("orderid", extras.get("orderid") == null ? "" : extras.get("orderid"));
				dataObj.put("extend", extras.get("extend") == null ? "" : extras.get("extend"));
				dataObj.put("areaid", extras.get("areaid"));
				dataObj.put("productid", extras.get("productid"));
				JsonObj.put("data", dataObj);
			} else {
				JsonObj.put("data", "");
			}
		} catch (JSONException e) {
			if(Assembly.showDebugLog) {
				e.printStackTrace();
			}
		}
		return JsonObj.toString();
	}
	
	
	    /**
	     * extras is not read; data is always the empty string.
	     */
	    public static String getLogoutCallbackToJson(int code,String msg,Map<String, String> extras) {
		JSONObject JsonObj = new JSONObject();
		try {
			JsonObj.put("code", code);
			JsonObj.put("message", msg);
			JsonObj.put("data", "");
			
		} catch (JSONException e) {
			if(Assembly.showDebugLog) {
				e.printStackTrace();
			}
		}
		return JsonObj.toString();
	}
	
	
	/**
	 * Method names invoked on the Unity receiver object by sendMessage.
	 */
	public static final String LOGIN_CALLBACK = "GLLoginCallback";
	public static final String PAY_CALLBACK = "GLPayCallback";
	public static final String CHANGE_ACCOUNT_CALLBACK = "GLChangeAccountCallback";
	public static final String SET_ORIENTATION_CALLBACK = "GLSetOrientationCallback";
	public static final String SET_NETMONITOR_CALLBACK = "GLSetNetmonitiorCallback";
	public static final String DESTROY_CALLBACK = "GLDestroyCallback";
	public static final String INITIAL_CALLBACK = "GLInitialCallback";
	public static final String LOGOUT_CALLBACK ="GLLogoutCallback";
}
