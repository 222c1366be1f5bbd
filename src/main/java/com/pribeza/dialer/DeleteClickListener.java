/*
 * Sends a click on a favorite row's delete button to the row's StarToggleListener, if one is set,
 * with the row and its stored position, which stays -1 until setPosition is called.
 */
package com.pribeza.dialer;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final FavoriteListItemView favoriteView;

    DeleteClickListener(FavoriteListItemView view) {
        this.favoriteView = view;
    }

    @Override
    public void onClick(View view) {
        if (this.favoriteView.starToggleListener != null) {
        	this.favoriteView.starToggleListener.toggleStar(favoriteView, favoriteView.mPos);
        }
    }
}
