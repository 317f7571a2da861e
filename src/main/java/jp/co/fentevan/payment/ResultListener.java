/*
 * Callback that receives a single result as a string.
 */
package jp.co.fentevan.payment;

public interface ResultListener {
	public void onResult(String result);
}
