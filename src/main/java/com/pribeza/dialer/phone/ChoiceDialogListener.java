/*
 * Callback that receives the choice picked in a choice dialog as an int.
 */
package com.pribeza.dialer.phone;

public interface ChoiceDialogListener {
    void onChoiceSelected(int choice);
}
