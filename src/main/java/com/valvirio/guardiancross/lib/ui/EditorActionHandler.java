/*
 * Listens for editor actions on a TextField and logs each one. When the Enter key arrives or the
 * IME reports Done, it calls onBackPressed on the owning field's delegate.
 */
package com.valvirio.guardiancross.lib.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import jp.co.bellatix.log.GlUtils;

class EditorActionHandler implements TextView.OnEditorActionListener {
    final TextField owner;
	EditorActionHandler(TextField owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (event != null) {
			GlUtils.logInfo("TextField", GlUtils.formatLocalized("onEditorAction actionId = %d, keyCode = %d", actionId, event.getKeyCode()));
		} else {
			GlUtils.logInfo("TextField", "keyEvent = null, actionId = " + actionId);
		}

		// Enterキーまたは完了ボタンでデリゲートに通知
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				|| actionId == EditorInfo.IME_ACTION_DONE) {
			GlUtils.logInfo("TextField", "actionId == IME_ACTION_DONE");
			if (owner.delegate != null) {
				owner.delegate.onBackPressed(owner);
			}
		}
		// Returning false leaves the action unconsumed, so the view's default handling still runs
		// after the delegate call.
		return false;
	}
}
