/*
 * Demo screen that connects share buttons and push-service controls to the share and push helpers,
 * and shows the current push id in a text field. onCreate sets up the window, initialises sharing
 * with a result listener, and attaches the click handlers. Every push-id callback, and the end of
 * onCreate, post a REFRESH message to mHandler. The handler then re-reads the id on the main
 * thread and writes it into gl_txt_info, so the handler and that field are the state shared
 * between callbacks and UI.
 */
package com.belvatro.android.gt.sdk.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.belvatro.android.gt.sdk.push.GTPushConfig;
import com.belvatro.android.gt.sdk.push.GTPushService;
import com.nornetia.gameplus.api.callback.GLPushIdUpdateCB;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;
import com.belvatro.android.gt.sdk.share.Share;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi.HandShareListener;
import com.belvatro.android.gt.sdk.push.util.ResourceUtil;

public class DemoActivity extends Activity {

	/**
	 * Message code that mHandler reacts to; it ignores any other what value.
	 */
	final int REFRESH = 1000;

	/**
	 * Looked up near the end of onCreate; it must be set before the first REFRESH is handled,
	 * since handleMessage writes into it without a null check.
	 */
	EditText gl_txt_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or Android throws, so these two
		// calls stay above the layout load.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(ResourceUtil.getLayoutId(this, "gl_activity_demo"));

		// Registers the share configuration with a listener that toasts success when errCode is 0
		// and failure for any other code.
		Share.init("YOUR_WX_APP_ID", "YOUR_APP_ID", "open.example", "http://share.example", "YOUR_WB_APP_ID",
				"http://redirect.example", new HandShareListener() {

					@Override
					public void onShareCallback(int errCode, String msg) {
						if (errCode == 0)
							ToastUtil.showMessage(DemoActivity.this, "分享成功");
						else
							ToastUtil.showMessage(DemoActivity.this, "分享失败 ");
					}
				});

		findViewById(ResourceUtil.getId(this, "gl_btn_share_txt")).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Share.showShareTextWindow(DemoActivity.this, "分享文字");
					}
				});

		findViewById(ResourceUtil.getId(this, "gl_btn_share_img")).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Share.showShareScreenshotWindow(DemoActivity.this, "分享图片");
					}
				});

		findViewById(ResourceUtil.getId(this, "gl_btn_push")).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// All three callbacks, onError included, post REFRESH, so the shown id is
						// re-read whatever the outcome. Posting through mHandler also moves the
						// text update onto the main thread, whichever thread the callback runs on.
						GTPushConfig.init(DemoActivity.this, "0", new GLPushIdUpdateCB() {

							@Override
							public void onNoUpdate(String pushId) {
								mHandler.sendMessage(mHandler.obtainMessage(REFRESH));
							}

							@Override
							public void onHasUpdate(String pushId) {
								mHandler.sendMessage(mHandler.obtainMessage(REFRESH));
							}

							@Override
							public void onError(String Msg) {
								mHandler.sendMessage(mHandler.obtainMessage(REFRESH));
							}
						});

						// Started right after init, without waiting for any of the callbacks
						// above.
						GTPushConfig.startPushService(DemoActivity.this);

					}
				});

		findViewById(ResourceUtil.getId(this, "gl_btn_push_state")).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only states 0, 1 and 2 produce a toast; any other returned value shows
						// nothing.
						int state = GTPushConfig.checkServiceState(DemoActivity.this, GTPushService.class.getName(),
								getPackageName());

						if (state == 2)
							ToastUtil.showMessage(DemoActivity.this, "push service is started by mime");
						else if (state == 0)
							ToastUtil.showMessage(DemoActivity.this, "push service is stop ");
						else if (state == 1)
							ToastUtil.showMessage(DemoActivity.this, "push service is started");

					}
				});

		gl_txt_info = (EditText) this.findViewById(ResourceUtil.getId(this, "gl_txt_info"));

		// Posts the first refresh so the field shows the id at startup; it is handled only after
		// onCreate returns and the main looper picks it up.
		mHandler.sendMessage(mHandler.obtainMessage(REFRESH));

		GTPushConfig.setLogEnabled(true);
	}

	/**
	 * Created at construction, before onCreate runs, and bound to the main looper so handleMessage
	 * always runs on the UI thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH:
				String id = GTPushConfig.getPushId(DemoActivity.this);
				gl_txt_info.setText("推送的id = " + id);
				break;
			}
		};
	};

}
