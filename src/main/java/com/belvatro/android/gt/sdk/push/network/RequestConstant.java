/*
 * Builds request URLs for the push servers: the first three methods on Config.PUSH_DOMAIN, the
 * last three on Config.GPUSH_DOMAIN with query strings. Each method concatenates its arguments.
 * Only title, content and ext in getReceiveUrl pass through EncoderUtil.encode; every other
 * argument goes into the URL as given.
 */
package com.belvatro.android.gt.sdk.push.network;

import com.belvatro.android.gt.sdk.push.config.Config;
import com.nornetia.gameplus.util.EncoderUtil;

public class RequestConstant {
	public static final String getPushServerInfo() {
		return Config.PUSH_DOMAIN+"/active.php";
	}
    
	public static final String getPushIdUrl() {
        return Config.PUSH_DOMAIN+"/uid.php";
    }
	
	public static final String getReceiveUrl(final String clientid,final String title,final String content,final String type,final String taskid,final String pkg,final String ext) {
        // An unencoded null argument becomes the text null in the query.
        return Config.PUSH_DOMAIN+"/receive.php?clientid="+clientid+"&title="+EncoderUtil.encode(title)+"&content="+EncoderUtil.encode(content)+"&type="+type+"&taskid="+taskid+"&package="+pkg+"&ext="+EncoderUtil.encode(ext);
    }
	
	
	public static final String getPushSendUrl(String deviceid, String pushid, String taskid) {
		String data = null;
		
		// appid, msg and tag are fixed at 0 and system_type at android, whatever the caller
		// passes.
		data = "deviceid="+deviceid+"&appid=0&pushid="+pushid+"&msg=0&system_type=android&tag=0&taskid="+taskid;
		return Config.GPUSH_DOMAIN+"/v1/push/send?"+data;
		
	}
	
	public static final String getPushActionUrl(String deviceid, String pushid, String type, String area, String taskid) {
		String data = null;
		
		data = "deviceid="+deviceid+"&appid=0&pushid="+pushid+"&system_type=android&type="+type+"&area="+area+"&taskid="+taskid;
		return Config.GPUSH_DOMAIN+"/v1/push/action?"+data;
		
	}
	
	public static final String getPushRelationUrl(String deviceid, String appid, String pushid) {
		String data = null;
		
		data = "deviceid="+deviceid+"&appid="+appid+"&pushid="+pushid;
		// Unlike the send and action URLs, this path has no /v1 prefix, and appid comes from the
		// caller.
		return Config.GPUSH_DOMAIN+"/push/relation/android?"+data;
		
	}
}
