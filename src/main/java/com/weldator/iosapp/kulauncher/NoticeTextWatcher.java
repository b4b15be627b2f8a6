/*
 * After each edit the clear button becomes visible for non-empty text and INVISIBLE when the text
 * is empty. INVISIBLE keeps the button's space, so the layout does not shift. The other two
 * callbacks do nothing.
 */
package com.weldator.iosapp.kulauncher;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the notice bar's clear button while there is text to clear. */
final class NoticeTextWatcher implements TextWatcher {
	final NoticeBar bar;

	NoticeTextWatcher(NoticeBar bar) {
		this.bar = bar;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		bar.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
