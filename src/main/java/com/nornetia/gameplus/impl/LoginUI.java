/*
 * Opens the login UI for a caller and stores its callback in a static field that LoadingActivity
 * reads later. showUI shows a LoginDialog on the UI thread, or in fullscreen mode starts
 * LoginActivity; showResetPwUI shows a LoginDialog with the reset-password layout for the current
 * orientation.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.content.Intent;

import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.config.Assembly;
import com.belvatro.android.gt.sdk.push.util.ResourceUtil;

/**
 * 展示简单用户登录界面接口
 * 
 *
 */
public class LoginUI {
	/**
	 * Replaced on each showUI call, so only the latest caller's callback receives results from
	 * LoadingActivity.
	 */
	public static LoginCallback callback;

	/**
	 * 展示简单用户登录界面
	 * 
	 * @param callback
	 *            回调接口，用于接收用户登录结果
	 */
	public static void showUI(final Activity activity, LoginCallback callback) {
		LoginUI.callback = callback;
		if(!Assembly.isFullscreen){
			// The dialog is built and shown on the UI thread, so showUI can be called from any
			// thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					LoginDialog dialog = new LoginDialog(activity,
							ResourceUtil.getStyleId(activity, "gl_dialog_login"),
							0, true, LoginUI.callback);

					LoginDialog.hasShowDialog = false;
					dialog.show();
				}
			});
		}else{
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		}
	}
	
	public static void showResetPwUI(Activity activity,LoginCallback callback){
		
		// The layout is chosen here from isPortrait, while showUI passes 0 as the layout id.
		int logintUi_LayoutId = Assembly.isPortrait?ResourceUtil.getLayoutId(activity, "gl_login_reset_password_portrait"):ResourceUtil.getLayoutId(activity, "gl_login_reset_password");
		LoginDialog dialog = new LoginDialog(activity,
				ResourceUtil.getStyleId(activity, "gl_dialog_login"),
				logintUi_LayoutId, false, callback);
		
		LoginDialog.hasShowDialog = false;
		dialog.show();
	}
}
