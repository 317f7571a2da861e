/*
 * Receives incoming-SMS broadcasts while LoginDialog is attached. Each PDU in the "pdus" extra
 * becomes an SmsMessage. Any body containing the fixed keyword has the six characters after the
 * verification-code label and one separator passed to setSmsCode, the same rule SmsContentObserver
 * applies. A missing extras bundle or PDU array ends the call.
 */
package com.nornetia.gameplus.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.util.StringUtils;

class SmsReceiver extends BroadcastReceiver {

	SmsReceiver(LoginDialog loginDialog) {
		dialog = loginDialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			if (null == bundle) {
				return;
			}
			Object[] objects = (Object[]) bundle.get("pdus");
			if (null == objects) {
				return;
			}
			SmsMessage[] messages = new SmsMessage[objects.length];
			for (int i = 0; i < objects.length; i++) {
				messages[i] = SmsMessage.createFromPdu((byte[]) objects[i]);
			}
			// When several matching messages arrive in one broadcast, each one calls setSmsCode,
			// so the last one's code ends up in the field.
			for (SmsMessage message : messages) {
				String text = message.getDisplayMessageBody();
				if (!StringUtils.isNull(text) && text.indexOf("盛大游戏") > -1) {
					// 跳过“验证码”和其后的一个字符，取6位验证码
					int idx = text.indexOf("验证码");
					if (idx > -1) {
						int pos = idx + "验证码".length() + 1;
						if (pos + 6 <= text.length()) {
							String code = text.substring(pos, pos + 6);
							dialog.setSmsCode(code);
						}
					}
				}
				LogDebugger.println("来信号码：" + message.getDisplayOriginatingAddress());
			}
		}
	}

	private final LoginDialog dialog;
}
