/*
 * Callbacks a TextField sends to its owner: text edits, touches and back presses.
 * EditorActionHandler also sends a back press for Enter or Done.
 */
package com.valvirio.guardiancross.lib.ui;

import android.text.Editable;

public interface TextFieldDelegate {
	public void onTextEdited(TextField field, Editable s);
	public boolean onBackPressed(TextField field);
	public void onTouched(TextField field);
}
