/*
 * Drives the push service from broadcasts. Boot completion schedules a PUSH_PREPARE broadcast,
 * PREPARE schedules PUSH_START, and START launches GTPushService when GTPushConfig reports it is
 * not running. Every action other than boot completion is dropped unless its PUSH_TARGET_PACKAGE
 * extra matches this app, so each scheduled broadcast carries this app's package name to pass that
 * check. The other actions restart the service quickly, pass an alarm id to the service, reset a
 * message's saved count, show a notification, or run a message's command.
 */
package com.belvatro.android.gt.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.model.MessageModel;
import com.belvatro.android.gt.sdk.push.network.RequestConstant;
import com.nornetia.gameplus.util.BroadcastUtil;
import com.nornetia.gameplus.util.IMEIUtil;
import com.nornetia.gameplus.util.StringUtils;

import java.util.Random;

public class GTPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// nextInt(20000) gives 0..19999, so PREPARE fires 3000..22999 ms after boot.
			long delay = new Random(System.currentTimeMillis()).nextInt(20000) + 3000;
			Intent i = new Intent("com.belvatro.android.gt.sdk.push.intent.action.PUSH_PREPARE");
			// Tags the broadcast with this package so the package check in the else branch lets it
			// through when it comes back.
			i.putExtra("PUSH_TARGET_PACKAGE", "" + context.getPackageName());
			BroadcastUtil.sendBroadcastDelayed(context, i, delay);
		} else {
			String target_package = intent.getStringExtra("PUSH_TARGET_PACKAGE");
			LogDebugger.println("PushReceiver " + intent.getAction() + " target_package " + target_package);
			// A missing extra reaches this check as null, and the broadcast is ignored unless
			// isSamePackageName accepts it.
			if (!GTPushConfig.isSamePackageName(context, target_package)) {
				LogDebugger.println("PushReceiver do nothing  _ctx " + context.getPackageName() + " target_package " + target_package);
				return;
			}

			if ("com.belvatro.android.gt.sdk.push.intent.action.PUSH_PREPARE".equals(intent.getAction())) {
				// This second delay is shorter, 1000..2999 ms, before START is sent.
				long delay = new Random(System.currentTimeMillis()).nextInt(2000) + 1000;
				Intent i = new Intent("com.belvatro.android.gt.sdk.push.intent.action.PUSH_START");
				i.putExtra("PUSH_TARGET_PACKAGE", "" + context.getPackageName());
				BroadcastUtil.sendBroadcastDelayed(context, i, delay);

				LogDebugger.println("PushReceiver  delayMillis " + delay);
			} else if ("com.belvatro.android.gt.sdk.push.intent.action.PUSH_START".equals(intent.getAction())) {
				// Looks up GTPushService by class name within this app's own package.
				int serviceState = GTPushConfig.checkServiceState(context, GTPushService.class.getName(),
						context.getPackageName());
				// 2 and 0: service not running, 1: service running
				if (serviceState == 2 || serviceState == 0) {
					GTPushService.actionStart(context);
					LogDebugger.println("PushReceiver  serviceState " + serviceState);
				} else if (serviceState == 1) {
					LogDebugger.println("PushReceiver push service is started!  serviceState " + serviceState);
				}
			} else if ("com.belvatro.android.gt.sdk.push.intent.action.PUSH_QUICK_RESTART".equals(intent.getAction())
					|| "com.belvatro.android.gt.sdk.push.intent.action.PUSH_GET_PUSHID_SUCCESS".equals(intent.getAction())) {
				// Uses the same state check as START but calls the quick restart entry point
				// instead.
				int serviceState = GTPushConfig.checkServiceState(context, GTPushService.class.getName(),
						context.getPackageName());
				if (serviceState == 2 || serviceState == 0) {
					GTPushService.actionQuickReStart(context);
					LogDebugger.println("PushReceiver  serviceState " + serviceState);
				} else if (serviceState == 1) {
					LogDebugger.println("PushReceiver push service is started!  serviceState " + serviceState);
				}
			} else if ("com.belvatro.android.gt.sdk.push.intent.action.PUSH_ALARM".equals(intent.getAction())) {
				// If the extra is absent, alarm id 0 is passed on.
				int alramId = intent.getIntExtra("PUSH_ALARM_MSG", 0);
				GTPushService.actionReceiverStart(context, alramId);
			} else if ("com.belvatro.android.gt.sdk.push.intent.action.PUSH_CLEAR".equals(intent.getAction())) {
				MessageModel msgModle = (MessageModel) intent
						.getSerializableExtra("PUSH_MESSAGE");
				if (msgModle != null) {
					String key = msgModle.getSaveKey();
					String tp = msgModle.get_tp();
					// For type "4" the saved rtf file of the target package is overwritten with an
					// empty string before its count is reset.
					if ("4".equals(tp)) {
						GTPushFileUtil.saveRtfFile(target_package, "");
					}
					GTPushFileUtil.resetMsgCount(context, key);
				}
			} else if ("com.belvatro.android.gt.sdk.push.intent.action.PUSH_SHOW_NOTIFICATION".equals(intent.getAction())) {
				MessageModel msgModle = (MessageModel) intent
						.getSerializableExtra("PUSH_MESSAGE");

				if (msgModle != null) {
					GTPushService.showPushMessage(context, msgModle);
				}
			} else if ("com.belvatro.android.gt.sdk.push.intent.action.PUSH_DO_COMMAND".equals(intent.getAction())) {
				if (context == null) {
					System.out.println("START_GAME_ACTION _ctx == null");
					return;
				}
				MessageModel msgModle = (MessageModel) intent
						.getSerializableExtra("PUSH_MESSAGE");
				if (msgModle != null) {
					String key = msgModle.getSaveKey();
					msgModle.get_t();
					msgModle.get_c();
					String tp = msgModle.get_tp();
					String company = msgModle.getExt();
					String imei = IMEIUtil.getDeviceIdAndroidId(context);
					String pushid = GTPushConfig.getPushId(context);
					// Reports the action without waiting: a plain GLRequest has empty callbacks,
					// so the server's reply is ignored. This runs before the intent is built, so
					// it is sent even if no activity is opened.
					GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getPushActionUrl(imei, pushid, tp, "0",
							msgModle.get_tid())));
					// The saved count is reset here for every type except "4".
					if (!"4".equals(tp)) {
						GTPushFileUtil.resetMsgCount(context, key);
					}

					// Type "1" opens ext as a URI and type "2" launches the app whose package name
					// is ext. Type "4" opens GTPushActivity. Any other type, or an empty ext,
					// leaves the intent null.
					Intent i = null;
					if ("1".equals(tp)) {
						if (!StringUtils.isNull(company)) {
							i = new Intent(Intent.ACTION_VIEW, Uri.parse(company));
						}
					} else if ("2".equals(tp)) {
						if (!StringUtils.isNull(company)) {
							try {
								// getLaunchIntentForPackage returns null when that package has no
								// launch activity, which then ends at the null check below.
								i = context.getPackageManager().getLaunchIntentForPackage(company);
							} catch (Exception e) {
							}
						}
					} else if ("4".equals(tp)) {
						i = new Intent(context, GTPushActivity.class);
						i.putExtra("PUSH_MESSAGE", msgModle);
					}
					if (i == null) {
						System.out.println("PUSH_ACTION_DO_COMMAND i == null ");
						return;
					}

					// A failure to start the activity, such as a URI with no handler, is printed
					// and swallowed.
					try {
						// NEW_TASK is needed because a receiver's context is not an Activity.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
    }
}
