/*
 * Caps the name at 10 chars if either text contains CJK, otherwise at 16, by trimming the inserted
 * text.
 */
package com.valvirio.guardiancross.lib.campaign;

import android.text.InputFilter;
import android.text.Spanned;

public class NameFilter implements InputFilter {

	private int limit;

	@Override
	public CharSequence filter(final CharSequence s, final int src, final int end, final Spanned dest, final int start, final int stop) {
		if (LoginPage.containsCjk(dest.toString()) || LoginPage.containsCjk(s.toString())) {
			limit = 10;
		} else {
			limit = 16;
		}
		int deleted = dest.length() - (stop - start);
		int remains = limit - deleted;
		if (remains <= 0) {
			return "";
		} else if (remains >= end - src) {
			return null;
		} else {
			return s.subSequence(src, src + remains);
		}
	}

}
