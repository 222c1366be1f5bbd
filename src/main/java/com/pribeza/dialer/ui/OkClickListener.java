/*
 * Forwards a dialog button click to EditContactActivity.onDialogConfirmed, whichever dialog or
 * button sent it.
 */
package com.pribeza.dialer.ui;

import android.content.DialogInterface;

/* package */ class OkClickListener implements DialogInterface.OnClickListener {

        final EditContactActivity activity;

        /* package */ OkClickListener(EditContactActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.onDialogConfirmed();
        }
    }
