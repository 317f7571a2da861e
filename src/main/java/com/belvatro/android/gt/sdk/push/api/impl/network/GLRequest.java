/*
 * Runs one HTTP GET or POST through HttpConnecter on whatever thread executes it, then sorts the
 * reply. A null body, a body not wrapped in braces, JSON that will not parse, or a code other than
 * "1" calls onFailure. A code of "1" calls onSuccess with the parsed map. Both hooks do nothing
 * here, so subclasses override them to use the result.
 */
package com.belvatro.android.gt.sdk.push.api.impl.network;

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
 * 请求进入总线的包装类。主要分装请求的url和可选的callback 执行此任务的的最终实现。任务提交到<code>GLRequestExecutor</code>
 * 之后，会进入此<code>run()</code>函数，最终将自身已检查无误的情况下重新返回给
 * <code>onSuccess()</code>或者<code>onFailure()</code>回调函数（主要看接口要求而定）。
 *
 */
public class GLRequest implements Runnable {

	/** 发送get请求 */
	public static final String GET = "get";

	/** 发送post请求 */
	public static final String POST = "post";

	private String uri;// 请求的地址

	private String method = GET;// 方法，默认为get

	private List<NameValuePair> formparams = new ArrayList<NameValuePair>();//参数
	
	private List<File> attachments = new ArrayList<File>();//附件参数

	/**
	 * The attachments list keeps its empty initial value, so POSTs built this way take the plain
	 * form branch.
	 */
	public GLRequest(String uri, String method, ArrayList<NameValuePair> nvps) {
		this.uri = uri;
		this.method = method;
		this.formparams = nvps;
	}
	public GLRequest(String uri, String method, ArrayList<NameValuePair> nvps,ArrayList<File> attachments) {
		this.uri = uri;
		this.method = method;
		this.formparams = nvps;
		this.attachments = attachments;
	}

	/**
	 * Passes null form parameters, which are never read on the GET path.
	 */
	public GLRequest(String uri) {
		this(uri, GET, null);
	}

	protected void onSuccess(Map<?, ?> map) {

	}

	protected void onFailure(Map<?, ?> map) {

	}

	@Override
	public void run() {
		String data = null;
		try {
			// A method that is neither GET nor POST leaves data null and ends in onFailure(null).
			if (method.equals(GET)) {
				data = HttpConnecter.get(uri);
			} else if (method.equals(POST)) {
				if(attachments.size() == 0){
					data = HttpConnecter.post(uri, formparams);
				} else {
					data = HttpConnecter.post(uri, formparams,attachments);
				}
			}
			if (data == null) {
				LogDebugger.exception("response data is null.");
				onFailure(null);
				return;
			}
			// Only the first and last characters are checked here; full parsing happens in the
			// next step.
			if (!(data.startsWith("{") && data.endsWith("}"))) {
				LogDebugger.exception("response data is not json format.");
				onFailure(null);
				return;
			}
			Map pm = JsonUtils.bindDataToModel(data);
			// 转换json为Map数据异常，表示数据不正确
			if (pm == null) {
				onFailure(pm);
			} else {
				// The code is compared to the string "1", so any other value, or no code at all,
				// counts as failure.
				if ("1".equals(pm.get("code"))) {
					onSuccess(pm);
				} else {
					onFailure(pm);
				}
			}
		} catch (IOException e) {
			LogDebugger.exception(e.getMessage(), e);
			onFailure(null);
			return;
		}
	}
}
