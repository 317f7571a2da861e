/*
 * Contract for showing, hiding, adding, removing and updating BaseLayout items, and for asking
 * whether an animation is running or whether back and undo are possible.
 */
package jp.co.fentevan.payment;

import com.valvirio.guardiancross.lib.Android.BaseLayout;

public interface ItemController {
	boolean isAnimating();
	void showItem(BaseLayout view);
	void hideItem(BaseLayout view);
	void addItem(BaseLayout view);
	void addItemAnimated(BaseLayout view, boolean animated);
	void removeItem(BaseLayout view, boolean animated);
	void updateItem(BaseLayout view, final boolean reuse);
	boolean canGoBack();
	boolean canUndo();
}
