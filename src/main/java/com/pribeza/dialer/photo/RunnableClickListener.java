/*
 * Adapts a Runnable to a click listener for PhotoEditor's title buttons, running it only while the
 * clicked view is enabled.
 */
package com.pribeza.dialer.photo;

import android.view.View;

 class RunnableClickListener implements View.OnClickListener {
    final PhotoEditor editor;
    final Runnable runnable;

    RunnableClickListener(final PhotoEditor editor, final Runnable runnable) {
        this.editor=editor;
        this.runnable=runnable;
    }

    @Override
    public void onClick(final View v) {
        // A disabled view ignores the tap, so a button turned off cannot trigger its action.
        if (v.isEnabled()) {
            this.runnable.run();
        }
    }
}
