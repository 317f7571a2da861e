/*
 * On each timer tick, posts a BitmapTickRunnable to the factory's handler; does nothing after
 * release has set the handler to null.
 */
package jp.co.bellatix.book;

import java.util.TimerTask;

class BitmapTickTask extends TimerTask {
	final CardBitmapFactory owner;
	BitmapTickTask(CardBitmapFactory outerInstance) {
		owner = outerInstance;
	}
	@Override
	public void run() {
		if (owner.handler != null)
			owner.handler.post(new BitmapTickRunnable(this));
	}
}
