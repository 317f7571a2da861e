/*
 * Runnable that removes the loading indicator at once through the static controller method.
 */
package jp.co.fentevan.payment;

class ReleaseRunnable implements Runnable {
	@Override
	public void run() {
		// 読み込み中非表示
		RootViewController.removeIndicatorNow();
	}
}
