// Stand-in for part of the DuoKu channel SDK (com.bridetra.platform; no public registry serves it).
// Only the members that com.nornetia.gameplus.dk and com.bridetra.platform.ui.DKPrefectureActivity use.
package com.bridetra.platform;

public class DkPlatformSettings {

	public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;

	public static enum GameCategory {
		ONLINE_Game
	}

	private String mAppid = "";
	private String mAppkey = "";

	public String getmAppid() {
		return mAppid;
	}

	public String getmAppkey() {
		return mAppkey;
	}
}
