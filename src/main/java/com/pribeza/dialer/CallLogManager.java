package com.pribeza.dialer;

import android.text.TextUtils;

/**
 * Helpers of the contact screens.
 */
public class CallLogManager {

    /**
     * True when the text holds at least one printable character.
     */
    public static boolean isGraphic(String text) {
        return TextUtils.isGraphic(text);
    }
}
