/*
 * Builds a rotation Matrix and hands the whole bitmap to BitmapUtils.transformBitmap. Positive
 * degrees turn clockwise on screen.
 */
package com.pribeza.dialer.photo;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Rotates a whole bitmap about its centre into a new bitmap sized to the rotated bounds.
 */
public class BitmapRotator {

    public static Bitmap rotate(final Bitmap bitmap, final float degrees) {
        final Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return BitmapUtils.transformBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix);
    }

}
