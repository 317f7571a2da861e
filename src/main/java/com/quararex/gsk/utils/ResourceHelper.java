package com.quararex.gsk.utils;

import android.content.Context;

/**
 * Looks up a resource id of the host app by a name written as "R.type.name".
 */
public class ResourceHelper {

	/**
	 * Returns the id, or 0 if the name is malformed or no such resource exists.
	 */
	public static int getId(Context context, String name) {
		String[] parts = name.split("\\.");
		if (parts.length != 3) {
			return 0;
		}
		return context.getResources().getIdentifier(parts[2], parts[1],
				context.getPackageName());
	}
}
