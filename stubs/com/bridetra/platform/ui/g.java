// Stand-in for part of the DuoKu channel SDK (com.bridetra.platform; no public registry serves it).
// The close-button listener of DKPrefectureActivity, under its shrunk name: it closes the screen.
package com.bridetra.platform.ui;

import android.view.View;

class g implements View.OnClickListener {

	private final DKPrefectureActivity activity;

	g(DKPrefectureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
