// Stand-in for part of the DuoKu channel SDK (com.bridetra.platform; no public registry serves it).
// Only the members that com.bridetra.platform.ui.DKPrefectureActivity calls.
package com.bridetra.platform;

import android.content.Context;

public class DkPlatform {

	private static final DkPlatform INSTANCE = new DkPlatform();

	private Context applicationContext;
	private final DkPlatformSettings gameSettings = new DkPlatformSettings();

	public static DkPlatform getInstance() {
		return INSTANCE;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context context) {
		applicationContext = context;
	}

	public DkPlatformSettings getGameSettings() {
		return gameSettings;
	}
}
