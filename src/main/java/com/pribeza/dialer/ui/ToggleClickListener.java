/*
 * Forwards clicks on a row's primary button to that row's onToggleClick.
 */
package com.pribeza.dialer.ui;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final RecentCallListItem item;

    ToggleClickListener(RecentCallListItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        this.item.onToggleClick(view);
    }
}
