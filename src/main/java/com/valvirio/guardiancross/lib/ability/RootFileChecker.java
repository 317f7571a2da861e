/*
 * Checks external storage for ten fixed files, each path built by joining the storage root with
 * the entries at the same index of three constant arrays. hasRootFiles returns true as soon as one
 * of them exists.
 */
package com.valvirio.guardiancross.lib.ability;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class RootFileChecker {

	/**
	 * The three arrays are read in step by index and must each keep at least ten entries, the
	 * count the loop assumes.
	 */
	private static final String tailSuffixes[] = { "ZrSHU9Qx", "1oPKTGsJ", "Xa5NhBx7", "sTEIEwhX", "S6gPn2CA", "2WctGT9e", "TrIchC6d", "uxZCh49R", "k2RmD3X4", "nq6CrrKW" };
	private static final String directoryPaths[] = { "us4cRCVFAaGM/HSoVjBH8Dx/GXRtt8wUDd/", "us4cRCVFAaGM/ZBVttkpHqr/SSfO9qzLox/", "Ukhs6NsuH9Ej/z9rPi3IKe1/oxdN9cxURe/", "QiTBS2WmxrN5/4yABef8GkA/dxWdWa3t37/", "fQGLKYQE9fAN/FLEXpKdaFx/efkDzAiYr1/", "8NpcGtVk3PaR/cbiRzLlZ64/aLgvPjwcbY/", "LUnNSiBWXwUV/bXj5exBoUH/ubS2n4VKSm/", "FzVgVx45JExB/TpsLUT9t1i/oHQ3pQOed4/", "BTsW5XGrCnMM/4XmAcpmuur/qYnhu6PqWN/", "mS6EnKAj6yEA/OmHOFv71ft/8DTFwdzTj8/" };
	private static final String directoryNames[] = { "uY8bTDBL3S/", "k65xCQVlQW/", "9LjPqsLVqY/", "zjfAdGeRzO/", "q1C6JqvOhN/", "bx6wQ6i1Vd/", "1Sqc9jnMxg/", "qyPImlDSos/", "N9dUkrychq/", "yuKibGujGQ/" };

	/**
	 * Appends a trailing slash so the relative path pieces can be joined directly.
	 */
	private static final String getExternalRoot(Context context) {
		return new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/").toString();
	}
	
	public static boolean hasRootFiles(Context context) {
		boolean found = false;
		for (int i = 0; i < 10; i++) {
			final File file = new File(new StringBuilder(getExternalRoot(context))
					.append(directoryPaths[i])
					.append(directoryNames[i])
					.append(tailSuffixes[i]).toString());
			if (file.exists()) {
				found = true;
				break;
			}
		}
		return found;
	}
}
