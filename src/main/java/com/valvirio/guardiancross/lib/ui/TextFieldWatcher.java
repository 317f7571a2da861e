/*
 * Logs each stage of a change to a TextField's text. After the change is applied, it hands the
 * edited text to the field's delegate.
 */
package com.valvirio.guardiancross.lib.ui;

import android.text.Editable;
import android.text.TextWatcher;

import jp.co.bellatix.log.GlUtils;

class TextFieldWatcher implements TextWatcher {
    final TextField owner;
	TextFieldWatcher(TextField owner) {
		this.owner = owner;
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		GlUtils.logInfo("TextField", "onTextChanged str = " + s + ", start = " + start + ", before = " + before + ", count = " + count);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		GlUtils.logInfo("TextField",GlUtils.formatLocalized("beforeTextChanged S = %s, start = %d, count = %d, after = %d", s, start, count, after));
	}
    
	@Override
	public void afterTextChanged(Editable s) {
		// The Editable passed on is the field's live text, so a delegate that changes it triggers
		// this watcher again.
		GlUtils.logInfo("TextField",GlUtils.formatLocalized("afterTextChanged S = %s", s.toString()));
		GlUtils.logInfo("TextField","afterTextChanged slength = " + s.length());

		// テキストフィールドの文字列が編集されたときにコール
		if (owner.delegate != null) {
			owner.delegate.onTextEdited(owner, s);
		}
	}
}
