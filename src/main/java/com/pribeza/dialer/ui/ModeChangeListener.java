/*
 * Callback through which a list row reports its state change and itself.
 */
package com.pribeza.dialer.ui;

import android.view.View;

/**
 * Told by a RecentCallListItem about its new state (0, 2 or 3) before the row stores it.
 */
public interface ModeChangeListener {
    void onModeChanged(int mode, View view);
}
