/*
 * A LinearLayout base that stores the Context it was built with in mContext, so subclasses can
 * reach it.
 */
package com.pribeza.dialer.photo.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ActionLayout extends LinearLayout{


    public ActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    protected Context mContext;
}
