/*
 * Gives a Unity script static entry points into the Qihoo SDK calls. Most calls store the activity
 * and their arguments in static fields, then post a numbered message to mHandler. mHandler runs on
 * the main looper and calls the matching Qihoo method with whatever the fields hold at that
 * moment, so the values used are those of the latest call. Pay carries its order fields inside the
 * message instead. Login, pay, change-account and logout results are turned into JSON by
 * Unity3dWrapper and sent to the receiver named in the call. logout uses runOnUiThread directly,
 * and the last four methods delegate to com.nornetia.gameplus.impl.Unity3d.
 */
package com.nornetia.gameplus.qihoo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.PayCallback;

import java.util.Map;

public class Unity3d {
	/**
	 * Read by every handler case that needs an activity; each method that posts such a case
	 * assigns it first.
	 */
	static Activity act;
	static String gameId;
	static int orientation = 0;
	static boolean showNetmonitor = false;
	

	public static void setLogEnable(Activity activity,boolean bool) {
		// Runs on the calling thread straight away, unlike the calls that go through mHandler.
		Qihoo.setLogEnabled(bool);
	}

	public static void init(Activity act, String gameId) {
		Unity3d.act = act;
		Unity3d.gameId = gameId;
		// gameId is read only when INIT_MSG is handled, so a later init before handling replaces
		// it.
		sendMessage(INIT_MSG);
	}

	public static void login(Activity act,String unityMessageReceiver) {
		// The receiver is a single static slot in Unity3dWrapper, so every callback goes to
		// whichever receiver was set last.
		Unity3dWrapper.unityMessageReceiver=unityMessageReceiver;
		Unity3d.act = act;
		sendMessage(LOGIN_MSG);
	}

	public static void pay(Activity act,String unityMessageReceiver,String orderid ,String areaId ,String productId ,String extend) {
		Unity3dWrapper.unityMessageReceiver=unityMessageReceiver;
		Unity3d.act = act;
		// Packed by position (0 orderid, 1 areaId, 2 productId, 3 extend); the PAY_MSG case
		// unpacks them by the same indexes.
		mHandler.sendMessage(mHandler.obtainMessage(PAY_MSG, new String[]{orderid, areaId, productId, extend}));
	}

	public static void changeAccount(Activity act,String unityMessageReceiver ) {
		Unity3dWrapper.unityMessageReceiver=unityMessageReceiver;
		Unity3d.act = act;
		sendMessage(CHANGE_ACCOUNT_MSG);
	}

	public static void setOrientation(Activity act, int orientation) {
		Unity3d.act = act;
		Unity3d.orientation = orientation;
		sendMessage(SET_ORIENTATION_MSG);
	}

	public static void setNetmonitor(Activity act, boolean showNetmonitor) {
		Unity3d.act = act;
		Unity3d.showNetmonitor = showNetmonitor;
		sendMessage(SET_NETMONITOR_MSG);
	}

	public static void destroy(Activity act) {
		Unity3d.act = act;
		sendMessage(DESTROY_MSG);
	}

	/**
	 * Distinct message codes select one switch case each; a code matching no case is ignored by
	 * handleMessage.
	 */
	private static final int INIT_MSG = 1110;
	private static final int LOGIN_MSG = 1111;
	private static final int PAY_MSG = 1112;
	private static final int CHANGE_ACCOUNT_MSG = 1113;
	private static final int SET_ORIENTATION_MSG = 1114;
	private static final int SET_NETMONITOR_MSG = 1115;
	private static final int DESTROY_MSG = 1116;

	private static void sendMessage(int what) {
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	/**
	 * Bound to the main looper, so every Qihoo call below runs on the UI thread whichever thread
	 * posted the message.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_MSG:
				Qihoo.my_initGame(act, gameId);
				break;
			case LOGIN_MSG:
				Qihoo.my_loginView(act, new LoginCallback() {
					public void callback(int code, String message, Map<String, String> contents) {
						Unity3dWrapper.sendMessage(Unity3dWrapper.LOGIN_CALLBACK, Unity3dWrapper.getLoginCallbackToJson(code, message,
								contents));
					}
				});
				break;
			case PAY_MSG:
				// The cast holds because PAY_MSG is only posted by pay, which always attaches a
				// four-element String array.
				String[] order = (String[]) msg.obj;
				Qihoo.my_payInGame(act, order[0], order[1], order[2], order[3], new PayCallback() {
					public void callback(int code, String message, Map<String, String> contents) {
						Unity3dWrapper.sendMessage(Unity3dWrapper.PAY_CALLBACK, Unity3dWrapper.getPayCallbackToJson(code, message,
								contents));
					}
				});
				break;
			case CHANGE_ACCOUNT_MSG:
				Qihoo.my_changeAccount(act, new LoginCallback() {
					public void callback(int code, String message, Map<String, String> contents) {
						// The result is encoded in the same JSON shape as login, but sent under
						// the change-account method name.
						Unity3dWrapper.sendMessage(Unity3dWrapper.CHANGE_ACCOUNT_CALLBACK, Unity3dWrapper.getLoginCallbackToJson(code,
								message, contents));
					}
				});
				break;
			case SET_ORIENTATION_MSG:
				Qihoo.my_setOrientation(orientation);
				break;
			case SET_NETMONITOR_MSG:
				Qihoo.my_doSdkSettings(act, showNetmonitor);
				break;
			case DESTROY_MSG:
				Qihoo.my_destroy(act);
				break;
			}
		}
		
	};
	
	
	/**
	 * activity is final so the Runnable can capture it; unlike the other calls, this one does not
	 * touch the static act field.
	 */
	public static void logout(final Activity activity,String unityMessageReceiver) {
		Unity3dWrapper.unityMessageReceiver=unityMessageReceiver;
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Qihoo.my_logout(activity, new LogoutCallback() {
					
					@Override
					public void callback(int code, String message,
							Map<String, String> contents) {
						Unity3dWrapper.sendMessage(Unity3dWrapper.LOGOUT_CALLBACK, Unity3dWrapper.getLogoutCallbackToJson(code,
								message, contents));
					}
				});	
			}
			
		});
	}
	
	public static void setGameArea(Activity activity, String areaId) {
		com.nornetia.gameplus.impl.Unity3d.setGameArea(activity, areaId);
	}
	
	public static void getTicket(Activity activity,String unityMessageReceiver, String account ,String password ) {
		com.nornetia.gameplus.impl.Unity3d.getTicket(activity, unityMessageReceiver, account, password);
		
	}
	
	public static void getAreaConfiguration(Activity activity,String tag) {
		com.nornetia.gameplus.impl.Unity3d.getAreaConfiguration(activity, tag);
	}
	
	public static void getProductConfiguration(Activity activity,String tag) {
		com.nornetia.gameplus.impl.Unity3d.getProductConfiguration(activity, tag);
	}

}
