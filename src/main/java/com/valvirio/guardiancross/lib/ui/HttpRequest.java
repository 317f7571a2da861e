/*
 * Builds and sends one HTTP call. A caller sets a listener and URL, or serializes a request model
 * to JSON and encrypts it as the body; send() then starts an HttpRequestTask wired to an
 * HttpResultHandler, which reports back to the listener. fillRequestInfo stamps shared fields onto
 * models from a process-wide counter, so query ids rise by one per filled model. release() cancels
 * the task and drops the listener, URL, body and response maps, so the object needs new setup
 * before it can send again.
 */
package com.valvirio.guardiancross.lib.ui;

import com.google.gson.Gson;
import com.valvirio.guardiancross.lib.Android.AndroidUtil;
import com.valvirio.guardiancross.lib.Android.model.BaseRequestModel;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.campaign.ServerUrls;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.Native.NativeMethod;
import jp.co.bellatix.gl.Recyclable;
import jp.co.bellatix.log.GlUtils;

public class HttpRequest implements Recyclable {
	private HttpRequestTask task;
	/**
	 * The handler holds this request so its callbacks can read the listener field and pass this
	 * object back to it.
	 */
	private HttpResponseHandler handler = new HttpResultHandler(this);
	HttpResultListener listener;
	private HashMap<Integer, byte[]> responseData;
	private HashMap<Integer, Boolean> responseFlags;
	private String extraKey;
	private String extraValue;
	private byte[] requestBody;
	private String url;

    private static final Gson gson = new Gson();

	// HTTP追跡ID
	private static int requestCounter = -1;	

	public HttpRequest setUrlAndListener(String strUrl, HttpResultListener listener) {
		// HTTPリスナの設定
		this.listener = listener;
		// URL設定
		this.url = strUrl;
		return this;
	}

	public HttpRequest setExtra(String key, String value) {
		this.extraKey = key;
		this.extraValue = value;
		return this;
	}
	
	public static Gson getGson() {
		return gson;
	}

	/**
	 * Each call creates a fresh task, so the URL must be set beforehand; a body is attached only
	 * when setEncryptedModel built one.
	 */
	public void send() {
		GlUtils.logInfo("ZeroHttp", GlUtils.formatLocalized("通信開始 %s", url));
		task = new HttpRequestTask(this, url, handler);
		task.setDownloadTarget(extraKey, extraValue);
		if (requestBody != null) {
			task.setRequestBody(requestBody, true);
		}
		task.execute();
	}
	public void cancel() {
		if (task != null) task.cancel(false);
	}
	@Override
	public void release() {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		listener = null;
		url = null;
		requestBody = null;
		if (responseData != null) {
			responseData.clear();
			responseData = null;
		}
		if (responseFlags != null) {
			responseFlags.clear();
			responseFlags = null;
		}
	}
	
	/**
	 * 設定モデルに通信共通パラメタを追加
	 * @param model 設定モデル
	 * @return エラーコード 
	 */
	public static int fillRequestInfo(BaseRequestModel model, boolean enableNoToken) {
		// The remainder has magnitude below 16777216, so after Math.abs the seed lies in
		// 0..16777215. For example, a random id of -20 gives 20, so the first model gets qid 20
		// and the next one 21.
		if (requestCounter < 0) {
			// ランダムで初期化
			requestCounter = Math.abs(RootViewController.randomId() % 16777216);
		}
		
		// QID設定
		model.qid = requestCounter;
		
		// When enableNoToken is true the model's token is left as it was; otherwise it is copied
		// only if a user model is loaded.
		if (enableNoToken) {
			// トークンは設定しない
		} else {
			// 通信トークンの設定
			if (GameDataManager.getInstance().userModel != null) {
				model.token = GameDataManager.getInstance().userModel.userInfo.token;
			}
		}
		
		// PID設定
		model.pid = GameDataManager.getInstance().label;
		
		// INCREMENT
		requestCounter ++;
		
		// Every path returns 0.
		return 0;
	}
	public static int fillDefaultRequestInfo(BaseRequestModel model) {
		return fillRequestInfo(model, false);
	}
	
	/**
	 * 設定モデル設定（JSONにも変換）
	 * @param model 設定モデル
	 * @param listener HTTPリスナ
	 * @return リクエスト本体自身
	 */
	public HttpRequest setModel(BaseRequestModel model, HttpResultListener listener) {
		return setModelWithFlag(model, listener, false);
	}	

	public HttpRequest setEncryptedModel(BaseRequestModel model, String strUrl, HttpResultListener listener, boolean isEncrypt) {
		// HTTPリスナの設定
		this.listener = listener;
		try {
			// Cleared first so that if UTF-8 encoding throws, a body left from an earlier setup is
			// not sent.
			requestBody = null;
			// The model is serialized with the shared Gson, turned into UTF-8 bytes and encrypted
			// with the key from NativeMethod.
			requestBody = AndroidUtil.encryptBytes(gson.toJson(model).getBytes("UTF-8"), NativeMethod.getString5());
		} catch (UnsupportedEncodingException e) {
			GlUtils.logException("ZeroHttp", e);
		}

		this.url = strUrl;
		return this;
	}

	public HttpRequest setModelWithFlag(BaseRequestModel model, HttpResultListener listener, boolean isEncrypt) {
		// The target is whatever ServerUrls reports as current at the time of this call, not at
		// send time.
		return setEncryptedModel(model, ServerUrls.getCurrentUrl(), listener, isEncrypt);
	}
}
