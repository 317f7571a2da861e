// Stand-in for part of the DuoKu channel SDK (com.bridetra.platform; no public registry serves it).
// The SDK's stack of open screens, under its shrunk name: b() adds a screen, a() removes it.
package com.bridetra.platform.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class e {

	private static final e INSTANCE = new e();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static e a() {
		return INSTANCE;
	}

	public void b(Activity activity) {
		activities.add(activity);
	}

	public void a(Activity activity) {
		activities.remove(activity);
	}
}
