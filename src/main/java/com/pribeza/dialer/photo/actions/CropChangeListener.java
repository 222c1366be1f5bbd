/*
 * Receives a new crop rectangle and whether a user touch caused the change.
 */
package com.pribeza.dialer.photo.actions;

import android.graphics.RectF;

public interface CropChangeListener
{
    public void onCropChanged(RectF rect, boolean fromUser);
}
