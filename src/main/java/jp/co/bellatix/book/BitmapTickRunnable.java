/*
 * Runs one stepBitmap call of the owning factory on the handler's thread and cancels its timer
 * once stepBitmap returns false; an IOException is only logged.
 */
package jp.co.bellatix.book;

import java.io.IOException;

import jp.co.bellatix.log.GlUtils;

class BitmapTickRunnable implements Runnable {
	final BitmapTickTask task;
	BitmapTickRunnable(BitmapTickTask t) {
		task = t;
	}
	@Override
	public void run() {
		try {
			if (task.owner.stepBitmap() == false && task.owner.timer != null) {
				task.owner.timer.cancel();
			}
		} catch (IOException e) {
			GlUtils.logException(getClass().getSimpleName(), e);
		}
	}
}
