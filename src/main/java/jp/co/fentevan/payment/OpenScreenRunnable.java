/*
 * Starts the controller's fade-out and attaches HideAnimationListener, so the view change finishes
 * when the fade ends.
 */
package jp.co.fentevan.payment;

class OpenScreenRunnable implements Runnable {
	final RootViewController outer;

	OpenScreenRunnable(RootViewController outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.fadeOut().setAnimationListener(new HideAnimationListener(this, outer));
	}
}
