/*
 * A two-button confirmation dialog whose texts come from resource ids. The cancel button is set at
 * once, while the confirm text and listener are only stored and are applied when the dialog is
 * first created.
 */
package com.pribeza.dialer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks to confirm or cancel. Only the confirm button calls the listener; cancel just dismisses.
 */
public class OptionsDialog extends AlertDialog {
    private CharSequence confirmText;
    private DialogInterface.OnClickListener confirmListener;

    public OptionsDialog(Context context) {
        super(context);
    }

    public void setConfirmText(int resId) {
        this.confirmText = getContext().getText(resId);
    }

    public void setCancelText(int resId) {
        setButton(BUTTON_NEGATIVE, getContext().getText(resId), (DialogInterface.OnClickListener) null);
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The confirm button is built on first show, so its text and listener may be set in any order.
        setButton(BUTTON_POSITIVE, this.confirmText, this.confirmListener);
        // The positive button must be set before super.onCreate, because that call builds the
        // button views from what has been set so far.
        super.onCreate(savedInstanceState);
    }
}
