// Stand-in for part of the DuoKu channel SDK (com.bridetra.platform; no public registry serves it).
// Application info, under its shrunk name: b() is the game's name (its application label).
package com.bridetra.platform.util;

import android.content.Context;

public class q {

	public static String b(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
