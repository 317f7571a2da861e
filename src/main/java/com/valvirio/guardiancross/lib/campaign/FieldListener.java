/*
 * Reacts to the page's text fields. Every edit recomputes the start button without the filter
 * check, while closing the keyboard with back runs the name filter, shows a rejected entry in red
 * with a message, and animates the page.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.text.Editable;

import com.valvirio.guardiancross.lib.Android.ViewAnimations;
import com.valvirio.guardiancross.lib.ui.ModalView;
import com.valvirio.guardiancross.lib.ui.StringTable;
import com.valvirio.guardiancross.lib.ui.TextField;
import com.valvirio.guardiancross.lib.ui.TextFieldDelegate;
import com.valvirio.guardiancross.lib.ui.TextFilter;

class FieldListener implements TextFieldDelegate {

	final LoginPage page;

	FieldListener(LoginPage loginPage) {
		page = loginPage;
	}

	private void checkName(TextField field) {
		page.nameInvalid = false;
		// an empty code field on the new account page is not checked
		if (page.mode != 0 || field != page.codeField || field.getTextString().length() != 0) {
			// Any other field, or a non-empty code, is checked, so a rejected code also sets
			// nameInvalid.
			if (TextFilter.isFiltered(field.getTextString())) {
				page.nameInvalid = true;
				// Red while rejected; set back to white once the text passes.
				field.setTextColor(0xffff0000);
				ModalView modal = ModalView.showMessage(StringTable.translate("input_ngname"));
				page.addView(modal);
			} else {
				field.setTextColor(0xffffffff);
			}
		}
		page.updateStartButton();
	}

	@Override
	public boolean onBackPressed(final TextField field) {
		checkName(field);
		field.hideKeyboard(true);
		page.startAnimation(ViewAnimations.createTranslationAnimation(page, 0.2f, 0f, 0f));
		page.updateStartButton();
		// Returning true consumes the back press.
		return true;
	}

	@Override
	public void onTouched(TextField field) {
	}

	@Override
	public void onTextEdited(final TextField field, final Editable editable) {
		page.refreshStartButton();
	}

}
