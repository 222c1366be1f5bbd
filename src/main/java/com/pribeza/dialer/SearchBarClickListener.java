/*
 * Hides the SearchBarView passed to the constructor each time the view this listener is attached
 * to is clicked.
 */
package com.pribeza.dialer;

import android.view.View;

class SearchBarClickListener implements View.OnClickListener {

    final SearchBarView searchBar;

    SearchBarClickListener(SearchBarView searchbar) {
        searchBar = searchbar;
    }

    @Override
    public void onClick(View v) {
        searchBar.hideSearchBar();
    }
}
