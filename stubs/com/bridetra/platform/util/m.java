// Stand-in for part of the DuoKu channel SDK (com.bridetra.platform; no public registry serves it).
// Resource lookup by name, under its shrunk name: a() layout, b() string, e() view id; 0 when missing.
package com.bridetra.platform.util;

import android.content.Context;

public class m {

	public static int a(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}

	public static int b(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static int e(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
