/*
 * Runnable whose only action is to run the script of the given EventScriptView.
 */
package jp.co.fentevan.payment;

public class OverlayRefreshRunnable implements Runnable {

	final EventScriptView outer;

	public OverlayRefreshRunnable(EventScriptView outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.runScript();
	}

}
