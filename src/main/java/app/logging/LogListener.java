/*
 * Callback that receives each message Logger2 builds, together with its numeric level.
 */
package app.logging;

public interface LogListener {
	void onLog(int level, String message);
}
