/*
 * On a video error, posts OverlayPostRunnable through the script view instead of cleaning up
 * inside the callback.
 */
package jp.co.fentevan.payment;

import jp.co.bellatix.log.VideoErrorListener;

class OverlayPostAction implements VideoErrorListener {
	final EventScriptView outer;

	OverlayPostAction(EventScriptView outer) {
		this.outer = outer;
	}

	@Override
	public void onError() {
		outer.post(new OverlayPostRunnable(this));
	}
}
