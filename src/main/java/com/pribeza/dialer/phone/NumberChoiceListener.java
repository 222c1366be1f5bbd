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
        // Positive saves the number as a new contact and negative keeps the current one. Any other
        // value is used as an index into activity.choices, so it must be within that array.
        if (choice == DialogInterface.BUTTON_POSITIVE) {
            // Save a new number to contact
            activity.saveNumber(number);
        } else if (choice == DialogInterface.BUTTON_NEGATIVE) {
            // NOOP, just dismiss the dialog and stay to the current contact.
        } else {
            // Some other contact chosen, bind the number to that contact.
            activity.bindNumber(number, activity.choices[choice]);
        }
        // Whatever the choice, the call is ended and then the screen is removed.
        activity.endCall();
        activity.removeScreen();
    }
}
