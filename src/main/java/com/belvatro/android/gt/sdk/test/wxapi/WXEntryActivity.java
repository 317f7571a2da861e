/*
 * Receives intents meant for the share API and passes each one to handleAppIntent together with
 * the listener l. onCreate finishes the activity right after handling the launch intent. Share
 * results become toasts, and an app callback opens DemoActivity and toasts the extra it received.
 */
package com.belvatro.android.gt.sdk.test.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.belvatro.android.gt.sdk.share.Share;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi.HandleAppListener;
import com.belvatro.android.gt.sdk.test.DemoActivity;

public class WXEntryActivity extends Activity {

	ISdgShareApi api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = Share.getApiInstance(this);

		// l is a field initialiser, so it is already set here even though it is declared further
		// down.
		api.handleAppIntent(this.getIntent(), l);
		
		this.finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Reuses the api from onCreate, which has already run on any instance that receives a new
		// intent.
		api.handleAppIntent(intent, l);
	}
	
	private HandleAppListener l = new HandleAppListener() {
		
		@Override
		public void onShareCallback(int errcode, String msg) {
			System.out.println("code " + errcode + " msg " + msg);
			// Code 0 counts as success; every other code shows the failure toast.
			if (errcode == 0)
				Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_LONG).show();
			else {
				Toast.makeText(WXEntryActivity.this, "分享失败 ", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onAppCallback(String extra) {
			Intent intent = new Intent(WXEntryActivity.this, DemoActivity.class);
			startActivity(intent);
			Toast.makeText(WXEntryActivity.this, "receive:extra" + extra, Toast.LENGTH_LONG).show();
		}
	};

}
