/*
 * A demo screen that wires each of BaseActivity's five buttons to a call on Qihoo or GamePlus,
 * with callbacks that show a toast or print the result. onCreate calls super first so the buttons
 * exist, then configures and initialises Qihoo before setUI attaches the listeners. onDestroy
 * hands the activity to Qihoo.my_destroy after super. Results come back through LoginCallback,
 * PayCallback and GetTicketCallback, and only the ticket callback switches to the UI thread
 * explicitly.
 */
package com.nornetia.gameplus.qihoo;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.GetTicketCallback;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.PayCallback;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.Map;

public class MY360SDKActivity extends BaseActivity {

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate builds the buttons through initUI, and setUI would dereference null
		// fields if it ran earlier.
		super.onCreate(savedInstanceState);
		
		Qihoo.setReleaseEnvironment(true);
		Qihoo.setLogEnabled(true);
		Qihoo.my_initGame(this, "1000");
		
		setUI();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Qihoo.my_destroy(this);
	}

	private void setUI(){
		
		mLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Qihoo.my_loginView(MY360SDKActivity.this, new LoginCallback(){
					@Override
					public void callback(int resultCode, String resultMsg, Map<String, String> resultInfo) {
						// Only resultCode 0 counts as success; any other code is ignored, so a
						// failed login shows nothing.
						if(resultCode==0){
							System.out.println("userid="+resultInfo.get("userid"));
							System.out.println("ticket="+resultInfo.get("ticket"));
							ToastUtil.showMessage(MY360SDKActivity.this, "登录成功，可以开始支付。");
						}
					}
				});
			}
		});
		
		mLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Qihoo.my_changeAccount(MY360SDKActivity.this, new LoginCallback(){
					@Override
					public void callback(int resultCode, String resultMsg, Map<String, String> resultInfo) {
						if(resultCode==0){
							ToastUtil.showMessage(MY360SDKActivity.this, "切换账号成功。");
						}
					}
				});
			}
		});

		mPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes fixed literal order and amount arguments, with a fresh MyPayCallback
				// holding this activity.
				Qihoo.my_payInGame(MY360SDKActivity.this, 
						"order123456", "1", "test.100", "", new MyPayCallback(MY360SDKActivity.this));
			}
		});
		
		mSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Qihoo.my_doSdkSettings(MY360SDKActivity.this, true);
			}
		});
		
		mGetTicket.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				GamePlus.my_getTicket(MY360SDKActivity.this, "1000", "1", new GetTicketCallback(){
							@Override
							public void callback(final int errorCode, final String msg, final Map<String, String> response) {
								// The toasts are posted through runOnUiThread, so they appear on
								// the main thread whichever thread calls the callback.
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										// On errorCode 0 the toast shows the response's "ticket"
										// entry; otherwise it shows msg.
										if(errorCode==0){
											Toast.makeText(MY360SDKActivity.this, response.get("ticket"), Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(MY360SDKActivity.this, msg, Toast.LENGTH_SHORT).show();
										}
									}
								});	
							}
				});
			}
		});
	}
	
	
	/**
	 * Keeps the activity as the Toast context and shows a toast only on resultCode 0; other
	 * results pass silently.
	 */
	class MyPayCallback implements PayCallback{
		private final MY360SDKActivity activity;
		MyPayCallback(MY360SDKActivity activity){
			this.activity = activity;
		}
		@Override
		public void callback(int resultCode, String resultMsg, Map<String, String> resultInfo) {
			if(resultCode==0){
				Toast.makeText(activity, "购买成功。", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
