/*
 * Runs one payment request at a time against a remote IAlixPay service and reports the result
 * string to a Handler. pay binds the service through the application context when no binder is
 * held. A worker thread then waits on mAlipayLock until the ServiceConnection stores the binder,
 * registers mCallback, calls Pay, unregisters and unbinds. While the request runs, mCallback lets
 * the remote service open activities through the Activity that called pay. The result message is
 * sent from a finally block, so the handler gets one message per started request, with a null obj
 * when Pay did not return.
 */
package com.quararex.gsk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public class AlipayHelper {
	static final String TAG = AlipayHelper.class.getSimpleName();

	IAlixPay mAlixPay = null;
	Activity mActivity = null;
	@SuppressLint("UseValueOf")
	Integer mAlipayLock = new Integer(0);
	boolean mDoing = false; // 用于控制每次只能有一下Alipay请求

	/**
	 * Returns false and does nothing while a request is in flight. Otherwise it returns true at
	 * once, and the result later reaches callback as a Message carrying the given what. mDoing is
	 * cleared only after Pay returns.
	 */
	public boolean pay(final String orderInfo, final int what, Activity sender, final Handler callback) {
		Log.v(TAG, "pay");

		if (mDoing) {
			return false;
		}

		mDoing = true;
		this.mActivity = sender;

		if (mAlixPay == null) {
			Log.d(TAG, "mAlixPay is null");
			mActivity.getApplicationContext().bindService(new Intent(IAlixPay.class.getName()),
					mAlixPayConnection, Context.BIND_AUTO_CREATE);
		}

		new Thread(new Runnable() {

			@Override
			public void run() {

				String result = null;
				try {

					// The null check and the wait sit under the same lock that onServiceConnected
					// holds while it sets mAlixPay and notifies. A connection that lands before
					// this thread waits is therefore seen by the check instead of being missed.
					synchronized (mAlipayLock) {
						if (mAlixPay == null) {
							Log.d(TAG, "wait for binding mAlixPay - begin");
							mAlipayLock.wait();
							Log.d(TAG, "wait for binding mAlixPay - end");
						}
					}

					mAlixPay.registerCallback(mCallback);
					Log.d(TAG, "before mAlixPay: [" + orderInfo + "]");
					result = mAlixPay.Pay(orderInfo);
					Log.d(TAG, "after mAlixPay: [" + orderInfo + "] [" + result + "]");
					mDoing = false;
					mAlixPay.unregisterCallback(mCallback);
					mActivity.getApplicationContext().unbindService(mAlixPayConnection);

				} catch (Exception e) {
					Log.e(TAG, e.toString());
				} finally {
					Message msg = new Message();
					msg.what = what;
					msg.obj = result;

					callback.sendMessage(msg);
				}
			}
		}).start();

		return true;
	}

	ServiceConnection mAlixPayConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.v(TAG, "onServiceConnected");
			synchronized (mAlipayLock) {
				// Stores the binder and notifies under the lock, which wakes the worker thread
				// waiting in pay.
				mAlixPay = IAlixPay.Stub.asInterface(service);
				mAlipayLock.notify();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.v(TAG, "onServiceDisconnected");
			mAlixPay = null;
		}
	};

	IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {

		@Override
		public boolean isHideLoadingScreen() throws RemoteException {
			Log.v(TAG, "isHideLoadingScreen");
			return false;
		}

		@Override
		public void payEnd(boolean arg0, String arg1) throws RemoteException {
			Log.v(TAG, "payEnd: [" + arg0 + "][" + arg1 + "]");
		}

		@Override
		public void startActivity(String packageName, String className, int iCallingPid, Bundle extras)
				throws RemoteException {
			// Builds an explicit MAIN intent for the class the service names. It adds CallingPid
			// to the extras, creating a Bundle when none is given, and starts the intent from the
			// Activity of the latest pay call.
			Log.v(TAG, "startActivity: [" + packageName + "][" + className + "][" + iCallingPid + "][" + extras + "]");

			Intent intent = new Intent(Intent.ACTION_MAIN, null);

			if (null == extras) {
				extras = new Bundle();
			}

			try {

				extras.putInt("CallingPid", iCallingPid);
				intent.putExtras(extras);

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

			intent.setClassName(packageName, className);

			mActivity.startActivity(intent);
		}
	};
}
