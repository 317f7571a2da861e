/*
 * Reports the first uncaught exception of the process to a server, then passes every crash on to
 * the handler that was the default when this one was built. The report joins the exception message
 * and stack frames with device and version fields into a signed form body. That body is posted on
 * another thread through GLPostRequest, and a static flag stops later crashes from sending again.
 */
package com.nornetia.gameplus.exception;

import android.content.Context;

import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Assembly;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.network.RequestConstant;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.ManifestUtil;
import com.nornetia.gameplus.util.SignUtil;

import java.util.Map;

/**
 * exception handler.
 * 
 */
public class GamePlusExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context act = null;
	/**
	 * Static, so the flag is shared by all instances and at most one report goes out per process.
	 */
	private static Boolean send = false;

	/**
	 * constructor method.
	 * 
	 * @param context
	 */
	public GamePlusExceptionHandler(Context context) {
		act = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

		LogDebugger.println("exception:" + ex.getMessage());
		synchronized (send) {
			if (!send) {
				send = true;
				sendCrashReport(ex);
			}
		}
		try {
			// The pause leaves time for the background post before the default handler runs; an
			// interruption is ignored and the handoff still happens.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		mDefaultHandler.uncaughtException(thread, ex);
	}

	private void sendCrashReport(Throwable ex){
		if (!Assembly.sendReportWhenCrash)
			return;
		StringBuffer error_info = new StringBuffer();
		error_info.append(ex.getMessage());
		StackTraceElement[] ste = ex.getStackTrace();
		for (int i = 0; i < ste.length; i++) {
			error_info.append(ste[i].toString());
			LogDebugger.println(ste[i].toString());
		}
		// String concatenation turns a null id into the text null instead of failing.
		String deviceId = ""+IMEIUtil.getDeviceIdAndroidId(act);
		String gameVersion = ManifestUtil.getApkVersionName(act);
		String errorInfo = error_info.toString();
		String sdkVersion = "3.0.0.0";
		String systemType = "android";

		// Only the device id and error text pass through EncoderUtil; the other values go in raw,
		// with keys in alphabetical order.
		String temp = "deviceid=" + EncoderUtil.encode(deviceId) 
				+ "&error_info=" + EncoderUtil.encode(errorInfo) 
				+ "&game_version=" + gameVersion
				+ "&sdk_version=" + sdkVersion
				+ "&system_type=" + systemType;

		// The signature covers this exact body string, so the body must not change after signing.
		String sign = SignUtil.sign(temp);
		
		GLRequestExecutor.doAsync(new GLPostRequest(RequestConstant.getExceptionReportUrl(), temp, sign) {
			@Override
			protected void onSuccess(Map<?, ?> obj) {
				LogDebugger.println("send exception message to server success.");
			}

			@Override
			protected void onFailure(Map<?, ?> obj){
				LogDebugger.println("send exception message to server failure.");
			}
		});
	}
	
}
