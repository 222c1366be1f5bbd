/*
 * When a dialog is cancelled, asks EditContactActivity to handle it, and finishes the activity if
 * handleDialogCancel returns false.
 */
package com.pribeza.dialer.ui;

import android.content.DialogInterface;

/* package */ class CancelListener implements DialogInterface.OnCancelListener {

        final EditContactActivity activity;

        /* package */ CancelListener(EditContactActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (!activity.handleDialogCancel()) {
                activity.finish();
            }
        }
    }
