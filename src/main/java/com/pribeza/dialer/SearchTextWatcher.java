/*
 * Text watcher that reacts only once an edit is complete; the other two callbacks do nothing.
 */
package com.pribeza.dialer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Passes each edit of the search field to the bar's listener, and shows the button that empties the
 * field only while there is text in it.
 */
class SearchTextWatcher implements TextWatcher {
	final SearchBarView searchBar;

	SearchTextWatcher(SearchBarView searchBar) {
		this.searchBar = searchBar;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// INVISIBLE rather than GONE keeps the button's space, so the layout doesn't shift as text
		// appears or disappears.
		searchBar.cancelButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		// The listener is optional; without one, an edit only changes the button's visibility.
		if (searchBar.listener != null)
			searchBar.listener.onTextResult(s.toString());
	}
}
