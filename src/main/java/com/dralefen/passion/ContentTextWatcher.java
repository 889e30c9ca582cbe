/*
 * Only the after-change callback does any work; the two earlier callbacks are left empty.
 */
package com.dralefen.passion;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Rebuilds ProductText's preview after every change of the typed text.
 */
class ContentTextWatcher implements TextWatcher {

	final ProductText productText;

	ContentTextWatcher(ProductText productText) {
		this.productText = productText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// By now the Editable already holds the final text, so the rebuilt preview shows the
		// completed edit.
		productText.recreateTextView();
	}
}
