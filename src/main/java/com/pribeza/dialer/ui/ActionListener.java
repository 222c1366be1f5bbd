/*
 * A single-method interface; the view passed to onAction is the one that was clicked.
 */
package com.pribeza.dialer.ui;

import android.view.View;

/**
 * Receives clicks on a RecentCallListItem's content view.
 */
public interface ActionListener {
    void onAction(View view);
}
