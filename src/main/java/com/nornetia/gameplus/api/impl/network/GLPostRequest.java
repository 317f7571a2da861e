package com.nornetia.gameplus.api.impl.network;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.network.HttpConnecter;
import com.nornetia.gameplus.util.JsonUtils;

import java.util.Map;

/**
 * Post Request.
 *
 */
public class GLPostRequest implements Runnable {

	/**
	 * method is reset to POST in the constructor, so this class only ever posts the prepared body
	 * with its signature.
	 */
	public static final String POST = "post";
	private String method = POST, uri;
	
	private String postStr = "";
	private String signStr = "";

	/**
	 * constructor method.
	 *
	 * @param url
	 *            url
	 * @param post
	 *            post body
	 * @param sign
	 *            signature of the post body
	 */
	public GLPostRequest(String url, String post, String sign) 
	{
		this.uri = url;
		this.method = POST;
		this.postStr = post;
		this.signStr = sign;
	}

	/**
	 * request success, this method be overrided.
	 * 
	 * @param obj
	 */
	protected void onSuccess(Map<?, ?> obj) {
	}

	/**
	 * request failure, this method be overrided.
	 * 
	 * @param obj data set
	 */
	protected void onFailure(Map<?, ?> obj) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() 
	{
		String data = null;
		try {
			// Any exception from the transport ends in onFailure(null) and a return, so the code
			// below only runs after a completed call.
			data = HttpConnecter.post(uri, postStr, signStr);
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage(),e);
			onFailure(null);
			return;
		}
		// Only a body that starts with "{" and ends with "}" is parsed. Null, empty or other text
		// gives onFailure(null).
		if (data == null) {
			LogDebugger.exception("response data is null.");
			onFailure(null);
		} 
		else if (data.startsWith("{") && data.endsWith("}")) {
			Map<?, ?> jsondata = JsonUtils.bindDataToModel(data);
			// A braced body that does not parse also fails with null.
			if (jsondata == null) {
				onFailure(jsondata);
			} else if ("0".equals(jsondata.get("code"))) {
				// Success needs the "code" entry to be the string "0". Any other code hands the
				// parsed map to onFailure.
				onSuccess(jsondata);
			} else {
				onFailure(jsondata);
			}
		} else {
			// response string is not a json format
			LogDebugger.exception("response data is not json format.");
			onFailure(null);
		}
	}
}
