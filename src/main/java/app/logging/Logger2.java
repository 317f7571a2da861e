/*
 * Static logger that joins message parts with spaces and sends the text to the Android log and
 * then to each listener, but only while enabled is true.
 */
package app.logging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Logger2 {
	private static boolean enabled = false;
	private static String tag = "";
	
	private static List<LogListener> listeners = new ArrayList<LogListener>();

	
	private static void log(int level, String... messages) {
		if (!enabled) return;
		StringBuilder builder = new StringBuilder();
		// Each part gets a leading space, and a null part becomes "(null)". The first space is
		// then dropped, so d("a", null, "b") yields "a (null) b".
		for (int i = 0; i < messages.length; i++) {
			String m = messages[i];
			if (m == null) {
				builder.append(" (null)");
			} else {
				builder.append(" " + m);
			}
		}
		if (builder.length() > 0) {
			builder.deleteCharAt(0);
		}
		
		String message = builder.toString();
		
		// An exception from the log call or from a listener is caught here, so any listeners after
		// it are skipped for this message.
		try {
			// 0: debug, 1: error, 2: warning
			switch (level) {
			case 0:
				Log.d(tag, message);
				break;
			case 1:
				Log.e(tag, message);
				break;
			case 2:
				Log.w(tag, message);
				break;
			}
			for (int i = 0; i < listeners.size(); i++) {
				LogListener l = listeners.get(i);
				l.onLog(level, message);
			}
		} catch (Exception e) {
		}
	}

	public static final void d(String... messages) {
		log(0, messages);
	}
}
