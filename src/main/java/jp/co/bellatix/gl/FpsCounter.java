/*
 * Counts frames in windows of at least one second; when a window closes, its count moves to
 * lastFrameCount and counting restarts with the current frame.
 */
package jp.co.bellatix.gl;

public class FpsCounter {
	private long windowStart = System.currentTimeMillis();
	private int frameCount = 0;
	private int lastFrameCount = 0;

	public FpsCounter() {
		super();
	}

	public void countFrame(int frameCount) {
		long now = System.currentTimeMillis();
		if (now - windowStart >= 1000) {
			this.lastFrameCount = this.frameCount;
			this.frameCount = 0;
			this.windowStart = now;
		}

		this.frameCount++;
	}
}
