/*
 * A single-method interface; the view passed to onSecondaryClick is the button that was clicked.
 */
package com.pribeza.dialer.ui;

import android.view.View;

/**
 * Receives clicks on a RecentCallListItem's secondary button.
 */
public interface ClickListener {
    void onSecondaryClick(View view);
}
