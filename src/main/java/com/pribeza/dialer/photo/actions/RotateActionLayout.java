/*
 * An ActionLayout that adds nothing beyond the constructor used when inflating from XML.
 */
package com.pribeza.dialer.photo.actions;

import android.content.Context;
import android.util.AttributeSet;

public class RotateActionLayout extends ActionLayout {

    public RotateActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
