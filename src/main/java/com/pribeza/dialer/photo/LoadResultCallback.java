/*
 * Callback that takes the bitmap LoadImageTask decoded, or null when loading failed.
 */
package com.pribeza.dialer.photo;

import android.graphics.Bitmap;

public interface LoadResultCallback {
    public void onBitmap(final Bitmap bitmap);
}
