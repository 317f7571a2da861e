/*
 * Outcome callbacks for a request identified by its url, each also given an OnCompleteListener.
 * One success form also carries a map from string to integer.
 */
package jp.co.fentevan.payment;

import java.util.HashMap;

import com.valvirio.guardiancross.lib.effect.overlay.OnCompleteListener;

public interface RequestCallback {
	void onSuccess(String url, OnCompleteListener onComplete);
	void onSuccessWithData(HashMap<String, Integer> data, String url, OnCompleteListener onComplete);
	void onError(String url, OnCompleteListener onComplete);
	void onCancel(String url, OnCompleteListener onComplete);
}
