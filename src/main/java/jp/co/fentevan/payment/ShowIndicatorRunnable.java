/*
 * Starts a view switch behind a loading indicator. It shows the indicator, stores the new item as
 * pending, pushes the current view onto the view stack and marks switching. It then disables the
 * current view and fades in.
 */
package jp.co.fentevan.payment;

import android.view.animation.Animation;

import com.valvirio.guardiancross.lib.Android.BaseLayout;

class ShowIndicatorRunnable implements Runnable {
	/** The outer.		 */
	final ShowItemRunnable outer;
	/** The item.		 */
	private final BaseLayout item;

	ShowIndicatorRunnable(ShowItemRunnable showItemRunnable, BaseLayout item) {
		this.outer = showItemRunnable;
		this.item = item;
	}

	@Override
	public void run() {
		// 読み込み中表示を出す
		RootViewController.addIndicator();
		jp.co.bellatix.log.GlUtils.logDebug("indicatorAdd================addViewIn2");

		outer.outer.pendingView = item;
		outer.outer.viewStack.add(outer.outer.currentView);
		outer.outer.viewSwitching = true;

		outer.outer.currentView.setEnabled(false);
		Animation animation = outer.outer.fadeIn();
		// The listener adds the pending view once the fade-in ends, after all of the state above
		// has been set.
		animation.setAnimationListener(new IndicatorAnimationListener(this, outer.outer));
	}
}
