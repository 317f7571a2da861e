/*
 * Receives every push broadcast and drives both the service lifecycle and the handling of
 * messages. Boot schedules PREPARE, PREPARE schedules START, and START or QUICK_RESTART starts the
 * service unless another package already runs it. ALARM, CLEAR, SHOW_NOTIFICATION and DO_COMMAND
 * pass a message or alarm value on to MYGMPushService, MYGMPushFileUtil or an activity. Apart from
 * boot, a broadcast is handled only when its PUSH_TARGET_PACKAGE equals this app's package.
 */
package com.nornetia.gameplus.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.model.MessageModel;
import com.nornetia.gameplus.util.BroadcastUtil;
import com.nornetia.gameplus.util.StringUtils;

import java.util.Random;

public class MYGMPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (MYGMPushConfig.POWERN_ON_ACTION.equals(intent.getAction())) {
			// Random delay of 3000 to 22999 ms; for example, nextInt giving 5000 waits 8000 ms.
			long delayMillis_mode1 = 3000 + (new Random(System.currentTimeMillis()).nextInt(20000));
			Intent i = new Intent(MYGMPushConfig.PUSH_ACTION_PREPARE);
			i.putExtra(MYGMPushConfig.PUSH_TARGET_PACKAGE, "" + context.getPackageName());
			BroadcastUtil.sendBroadcastDelayed(context, i, delayMillis_mode1);
		}
		else {
			String target_package = intent.getStringExtra(MYGMPushConfig.PUSH_TARGET_PACKAGE);
			LogDebugger.println("PushReceiver " + intent.getAction() + " target_package " + target_package);
			// Broadcasts aimed at another package, or with no target, are logged and ignored.
			if (MYGMPushConfig.isSamePackageName(context, target_package)) {
				if (MYGMPushConfig.PUSH_ACTION_PREPARE.equals(intent.getAction())) {
					// Random delay of 1000 to 2999 ms before START.
					long delayMillis_mode1 = 1000 + (new Random(System.currentTimeMillis()).nextInt(2000));
					Intent i = new Intent(MYGMPushConfig.PUSH_ACTION_START);
					i.putExtra(MYGMPushConfig.PUSH_TARGET_PACKAGE, "" + context.getPackageName());
					BroadcastUtil.sendBroadcastDelayed(context, i, delayMillis_mode1);
					LogDebugger.println("PushReceiver  delayMillis " + delayMillis_mode1);
				}
				else if (MYGMPushConfig.PUSH_ACTION_START.equals(intent.getAction())) {
					int serviceState = MYGMPushConfig.checkServiceState(context, MYGMPushService.class.getName(), context.getPackageName());
					// Starts the service when this package already runs it or nobody does; when
					// another package runs a service of this class (START), nothing is done.
					if (serviceState == MYGMPushConfig.PUSH_SERVICE_MINE || serviceState == MYGMPushConfig.PUSH_SERVICE_STOP) {
						MYGMPushService.actionStart(context);
						LogDebugger.println("PushReceiver  serviceState " + serviceState);
					}
					else if (serviceState == MYGMPushConfig.PUSH_SERVICE_START) {
						LogDebugger.println("PushReceiver push service is started!  serviceState " + serviceState);
					}
				}
				else if (MYGMPushConfig.PUSH_ACTION_QUICK_RESTART.equals(intent.getAction())
						|| MYGMPushConfig.PUSH_ACTION_GET_PUSHID_SUCCESS.equals(intent.getAction())) {
					int serviceState = MYGMPushConfig.checkServiceState(context, MYGMPushService.class.getName(), context.getPackageName());
					if (serviceState == MYGMPushConfig.PUSH_SERVICE_MINE || serviceState == MYGMPushConfig.PUSH_SERVICE_STOP) {
						MYGMPushService.actionQuickReStart(context);
						LogDebugger.println("PushReceiver  serviceState " + serviceState);
					}
					else if (serviceState == MYGMPushConfig.PUSH_SERVICE_START) {
						LogDebugger.println("PushReceiver push service is started!  serviceState " + serviceState);
					}
				}
				else if (MYGMPushConfig.PUSH_ACTION_ALARM.equals(intent.getAction())) {
					// The alarm value defaults to 0 when the extra is absent.
					MYGMPushService.actionReceiverStart(context, intent.getIntExtra(MYGMPushConfig.PUSH_EXTRA_NAME_ALARM_MSG, 0));
				}
				else if (MYGMPushConfig.PUSH_ACTION_CLEAR.equals(intent.getAction())) {

					final MessageModel msg = (MessageModel) intent.getSerializableExtra(MYGMPushConfig.PUSH_EXTRA_MESSAGE);

					if (msg != null) {
						String tk = msg.getSaveKey();
						if (MYGMPushConfig.PUSH_MSG_TYPE_RTF.equals(msg.get_tp())) {
							// The template file is cleared under the key target_package, which
							// here equals this app's package name, while the count below is reset
							// by the message's save key.
							MYGMPushFileUtil.saveRtfFile(target_package, "");
						}
						MYGMPushFileUtil.resetMsgCount(context, tk);
					}
				}
				else if (MYGMPushConfig.PUSH_ACTION_SHOW_NOTIFICATION.equals(intent.getAction())) {

					MessageModel m = (MessageModel) intent.getSerializableExtra(MYGMPushConfig.PUSH_EXTRA_MESSAGE);
					if (m != null) {
						MYGMPushService.showPushMessage(context, m);
					}
				}
				else if (MYGMPushConfig.PUSH_ACTION_DO_COMMAND.equals(intent.getAction())) {

					if (context == null) {
						System.out.println("START_GAME_ACTION _ctx == null");
					}
					else {

						MessageModel msgModel = (MessageModel) intent.getSerializableExtra(MYGMPushConfig.PUSH_EXTRA_MESSAGE);
						if (msgModel != null) {
							String tk = msgModel.getSaveKey();
							msgModel.get_t();
							msgModel.get_c();

							String tp = msgModel.get_tp();
							String ext = null;
							ext = msgModel.getExt();

							// Opening a non-template message resets its count here; template
							// messages keep their count.
							if (!MYGMPushConfig.PUSH_MSG_TYPE_RTF.equals(tp)) {
								MYGMPushFileUtil.resetMsgCount(context, tk);
							}

							Intent i = null;
							// Type 1 opens ext as a URI, type 2 treats ext as a package name to
							// launch, and type 4 opens MYGMPushActivity with the message. Any
							// other type, or an empty ext, leaves i null and nothing starts.
							if (MYGMPushConfig.PUSH_MSG_TYPE_URL.equals(tp)) {
								if (!StringUtils.isNull(ext)) {
									i = new Intent(Intent.ACTION_VIEW, Uri.parse(ext));
								}
							}
							else if (MYGMPushConfig.PUSH_MSG_TYPE_GAME.equals(tp)) {
								if (!StringUtils.isNull(ext)) {
									try {
										// getLaunchIntentForPackage returns null when the package
										// has no launch activity, which ends in the i == null
										// branch below.
										i = context.getPackageManager().getLaunchIntentForPackage(ext);
									}
									catch (Exception e) {
									}
								}
							}
							else if (MYGMPushConfig.PUSH_MSG_TYPE_RTF.equals(tp)) {
								i = new Intent(context, MYGMPushActivity.class);
								i.putExtra(MYGMPushConfig.PUSH_EXTRA_MESSAGE, msgModel);
							}


							if (i == null) {
								System.out.println("PUSH_ACTION_DO_COMMAND i == null ");
							}
							else {
								try {
									// NEW_TASK is needed because the activity is started from a
									// receiver context, not from an activity.
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(i);
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
			else {
				LogDebugger.println("PushReceiver do nothing  _ctx " + context.getPackageName() + " target_package " + target_package);
			}
		}

	}

}
