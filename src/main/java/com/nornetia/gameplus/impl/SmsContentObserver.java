/*
 * Watches the SMS content store that LoginDialog registers it on, and on each change reads the
 * newest received message. If that body contains the fixed keyword and the verification-code
 * label, the six characters after the label and one separator go to LoginDialog.setSmsCode. It
 * applies the same parsing as SmsReceiver, so a code can be found by either path.
 */
package com.nornetia.gameplus.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.util.StringUtils;

public class SmsContentObserver extends ContentObserver{

	private Context context;

	final LoginDialog dialog;

	public SmsContentObserver(LoginDialog loginDialog, Context c,Handler handler) {
		super(handler);
		dialog = loginDialog;
		context=c;
	}

	// 当短信发生变化的时候回调
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		String result=getSmsInPhone();
		if(!StringUtils.isNull(result)&&result.indexOf("盛大游戏")>-1){
			// 跳过“验证码”和其后的一个字符，取6位验证码
			int idx = result.indexOf("验证码");
			if (idx > -1) {
				// Skips the label and one more character, such as a colon. For example, the body
				// "X验证码:123456" has idx 1 and pos 1+3+1=5, so substring(5, 11) yields "123456"; a
				// body shorter than pos+6 gives no code.
				int pos = idx+"验证码".length()+1;
				if (pos+6 <= result.length()) {
					String code=result.substring(pos, pos+6);
					dialog.setSmsCode(code);
				}
			}
		}
	}

	// 该方法用于获取手机中最新收到的短信内容
	public String getSmsInPhone(){
		StringBuilder smsBuilder = new StringBuilder();
		try{                     
			ContentResolver cr = context.getContentResolver();
			String[] projection = new String[]{"_id", "address", "person","body", "date", "type" }; 
			Uri uri = Uri.parse("content://sms/");
			String where = "type = ?";
			// Type "1" limits the query to received messages, newest first, and only the first
			// row's body is used. With no rows, "no result!" is returned, which lacks the keyword
			// and so yields no code.
			Cursor cur = cr.query(uri, projection, where,new String[]{"1"} , "date desc"); 
			if(cur.moveToFirst()){
				String body = cur.getString(cur.getColumnIndex("body")); 
				smsBuilder.append(body);
			}
			else{
				smsBuilder.append("no result!");
			}
			cur.close();
		}
		catch (Exception e){
			LogDebugger.error("Exception in getSmsInPhone", e.getMessage());
		}
		return smsBuilder.toString();
	}
}
