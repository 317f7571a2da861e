/*
 * Callbacks that LifeCycleDispatcher sends to each registered listener for pause, resume and
 * destroy.
 */
package jp.co.fentevan.payment;

public interface LifeCycleListener {

	void onPause();

	void onResume();

	void onDestroy();

}
