/*
 * Runs the cleanup after a video error: detaches the script view's movie view, releases the movie,
 * then resumes the script.
 */
package jp.co.fentevan.payment;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

class OverlayPostRunnable implements Runnable {
	final OverlayPostAction outer;

	OverlayPostRunnable(OverlayPostAction outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		AndroidUtil.removeFromParent(outer.outer.movieView);
		outer.outer.releaseMovie();
		outer.outer.resumeScript();
	}
}
