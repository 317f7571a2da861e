/*
 * Receives the outcome of an HttpRequestTask and forwards it to the owning HttpRequest's listener.
 * Responses marked GET go out as raw bytes, any other success goes out as the whole response map,
 * and errors go out as the failure text.
 */
package com.valvirio.guardiancross.lib.ui;

import android.os.Message;

import java.util.HashMap;

import jp.co.bellatix.log.GlUtils;

class HttpResultHandler extends HttpResponseHandler {
	final HttpRequest owner;
	HttpResultHandler(HttpRequest owner) {
		this.owner = owner;
	}
	
	/**
	 * Set in handleMessage before the base class runs, because onSuccess reads it; a null message
	 * keeps the previous map.
	 */
	HashMap<String, Object> responseMap = null;
	@Override
	public void handleMessage(Message msg) {
		// データが無い場合がある
		if (msg != null) {
			// objコンテナをHashMapとして格納
			responseMap = (HashMap<String, Object>) msg.obj;
		}
		
		super.handleMessage(msg);
	}
	
	@Override
	public void onSuccess(String strResponse) {
		GlUtils.logInfo("ZeroHttp", "通信成功 response = " + strResponse);
		if (owner.listener != null) {
			if (responseMap.containsKey("GET")) {
				// GETの場合はcontentをバイト配列で渡す
				byte[] response = ((String) responseMap.get("content")).getBytes();
				owner.listener.onBytesReceived(owner, response);
			} else {
				owner.listener.onMapReceived(owner, responseMap);
			}
		}
	}

	@Override
	public void onFailure(String strResponse) {
		GlUtils.logInfo("ZeroHttp", "エラーが発生しました。 response = " + strResponse);
		if (owner.listener != null) {
			// 失敗文字列を返す（通信時エラー）
			owner.listener.onTextReceived(owner, strResponse);
		}
	}
}
