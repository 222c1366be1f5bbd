/*
 * Callback that takes an edited bitmap; RotateTask delivers its rotated result through it.
 */
package com.pribeza.dialer.photo;

import android.graphics.Bitmap;

public interface EditResultCallback {
    public void onBitmap(final Bitmap bitmap);
}
