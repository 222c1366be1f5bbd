package com.pribeza.dialer.phone;

import android.content.DialogInterface;

/**
 * Listener for the Choice Dialog.
 */
public final class NumberChoiceListener implements ChoiceDialogListener {
    final CallScreenActivity activity;
    String number;
    public NumberChoiceListener(CallScreenActivity activity,String number) {this.activity = activity;this.number = number;}

    @Override
    public void onChoiceSelected(int choice) {
        // Positive (-1) is reject and negative (-2) the custom reply: neither sends a text. Any other
        // value is used as an index into activity.cannedResponses, so it must be within that array.
        if (choice == DialogInterface.BUTTON_POSITIVE) {
            // Reject: the call is only ended.
        } else if (choice == DialogInterface.BUTTON_NEGATIVE) {
            // Custom reply: nothing is sent.
        } else {
            // A quick reply chosen: text it to the caller.
            activity.sendText(number, activity.cannedResponses[choice]);
        }
        // Whatever the choice, the call is ended and then the screen is removed.
        activity.endCall();
        activity.closeScreen();
    }
}
