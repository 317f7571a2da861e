/*
 * Hides the soft keyboard whenever the owning TextField loses focus, using the window token of the
 * view that lost it; gaining focus does nothing.
 */
package com.valvirio.guardiancross.lib.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FocusChangeHandler implements View.OnFocusChangeListener {
    final TextField owner;
	FocusChangeHandler(TextField owner) {
		this.owner = owner;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			InputMethodManager inputMenthodManager = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMenthodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
