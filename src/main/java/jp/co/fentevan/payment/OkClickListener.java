/*
 * When the dialog button is pressed, detaches the movie view, releases the movie and resumes the
 * script. This is the same cleanup OverlayPostRunnable does after a video error.
 */
package jp.co.fentevan.payment;

import android.content.DialogInterface;

import com.valvirio.guardiancross.lib.Android.AndroidUtil;

class OkClickListener implements DialogInterface.OnClickListener {
	final EventScriptView outer;

	OkClickListener(EventScriptView outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AndroidUtil.removeFromParent(outer.movieView);
		outer.releaseMovie();
		outer.resumeScript();
	}
}
