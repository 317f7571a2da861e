/*
 * Starts the controller's fade-out and attaches RefreshAnimationListener, which runs when that
 * fade ends.
 */
package jp.co.fentevan.payment;

class RefreshPostRunnable implements Runnable {
RefreshPostRunnable(RefreshRunnable outer) {
		this.outer = outer;
	}

	final RefreshRunnable outer;

	@Override
	public void run() {
		outer.outer.fadeOut().setAnimationListener(new RefreshAnimationListener(this, outer.outer));
	}

}
