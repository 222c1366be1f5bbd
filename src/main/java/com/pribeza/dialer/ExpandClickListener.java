/*
 * Toggles the favorite row's mode on an expand-icon click: mode 1 becomes 2, and any other mode
 * becomes 1, animated.
 */
package com.pribeza.dialer;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final FavoriteListItemView favoriteView;

    ExpandClickListener(FavoriteListItemView view) {
        this.favoriteView = view;
    }

    @Override
    public void onClick(View view) {
    	favoriteView.toggleMode();
    }
}
