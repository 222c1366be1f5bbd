/*
 * Click handler tied to one SearchBarView: each click sets that bar's searchField to an empty
 * string, whatever it held.
 */
package com.pribeza.dialer;

import android.view.View;

/**
 * Empties the search field; the bar stays open.
 */
class CancelClickListener implements View.OnClickListener {
	final SearchBarView searchBar;

	CancelClickListener(SearchBarView searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public void onClick(View view) {
		searchBar.searchField.setText("");
	}
}
