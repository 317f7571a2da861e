package com.nornetia.gameplus.api.impl.network;

import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.nornetia.gameplus.network.HttpConnecter;
import com.nornetia.gameplus.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Request.
 * 
 */
public class GLRequest implements Runnable {

	public static final String GET = "get";
	public static final String POST = "post";
	/**
	 * method is matched with equals against GET and POST, case-sensitively. Any other value sends
	 * nothing, leaves data null and ends in onFailure(null).
	 */
	private String method = GET, uri;
	private List<NameValuePair> formparams = new ArrayList<NameValuePair>();
	private List<File> attachments = new ArrayList<File>();

	/**
	 * post request
	 * 
	 * @param url
	 * @param method
	 * @param formparams
	 */
	public GLRequest(String url, String method, ArrayList<NameValuePair> formparams) {
		this.uri = url;
		this.method = method;
		this.formparams = formparams;
	}
	
	/**
	 * post request(attach method)
	 * 
	 * @param url
	 * @param method
	 * @param formparams
	 * @param attach
	 */
	public GLRequest(String url, String method, ArrayList<NameValuePair> formparams, ArrayList<File> attach) {
		this.uri = url;
		this.method = method;
		this.formparams = formparams;
		this.attachments = attach;
	}

	/**
	 * get request
	 * 
	 * @param url
	 */
	public GLRequest(String url) {
		// A GET never reads formparams, so null is stored. attachments keeps its empty list.
		this(url, GET, null);
	}

	/**
	 * request success, this method be overrided.
	 * 
	 * @param obj data set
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
	
	@Override
	public void run() 
	{
		String data = null;
		try {
			// method must not be null. Only IOException is caught below, so other exceptions leave
			// run without a callback.
			if (method.equals(GET)) {
				data = HttpConnecter.get(uri);
			} else if (method.equals(POST)) {
				// An empty attachment list uses the plain form post. Otherwise the overload that
				// also uploads the files is used, so attach must not be null for POST.
				if (attachments.size() == 0)
					data = HttpConnecter.post(uri, formparams);
				else
					data = HttpConnecter.post(uri, formparams, attachments);
			}
		} catch (IOException e) {
			LogDebugger.exception(e.getMessage(),e);
			onFailure(null);
			return;
		}
		if (data == null) {
			LogDebugger.exception("response data is null.");
			onFailure(null);
		} else if (data.startsWith("{") && data.endsWith("}")) {
			Map<?, ?> jsondata = JsonUtils.bindDataToModel(data);
			if (jsondata == null) {
				onFailure(jsondata);
			} else if ("0".equals(jsondata.get("code"))) {
				// Success needs "code" to be the string "0". Other codes pass the parsed map to
				// onFailure.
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
