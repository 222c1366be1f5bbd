package com.pribeza.dialer;

import android.database.CharArrayBuffer;

/**
 * Bundles four reusable character buffers with a fade wrapper; each buffer starts with room for 128
 * chars.
 */
final class CharBufferHolder {
    public CharArrayBuffer nameBuffer;
    public CharArrayBuffer numberBuffer;
    public CharArrayBuffer labelBuffer;
    public CharArrayBuffer dataBuffer;
    /**
     * Stays null until a caller assigns it.
     */
    public FadeWrapperDrawable fadeWrapper;

    CharBufferHolder() {
        nameBuffer = new CharArrayBuffer(128);
        numberBuffer = new CharArrayBuffer(128);
        labelBuffer = new CharArrayBuffer(128);
        dataBuffer = new CharArrayBuffer(128);
    }
}
