/*
 * Callback that HuntTimer calls once, when its countdown first reaches zero.
 */
package jp.co.bellatix.hunt;

/**
 * 時間切れの処理
 */
interface HuntTimeoutListener {
	
	public void onTimeout();
	
}
