/*
 * A LinearLayout whose two text views, looked up once after inflation, turn white while the layout
 * is pressed and return to black when it is released.
 */
package com.pribeza.dialer.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImiAppleDialogLinearLayout extends LinearLayout {
    private TextView primaryText;
    private TextView secondaryText;

    public ImiAppleDialogLinearLayout(Context context) {
        super(context);
    }

    public ImiAppleDialogLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either view may be absent from the inflated layout, which is why setPressed null-checks
        // both.
        this.primaryText = findViewById(2131165350);
        this.secondaryText = findViewById(2131165351);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Each branch sets both texts to one colour; the returns only skip the released branch.
        if (pressed) {
            if (this.primaryText != null) {
                this.primaryText.setTextColor(Color.WHITE);
            }
            if (this.secondaryText != null) {
                this.secondaryText.setTextColor(Color.WHITE);
                return;
            }
            return;
        }
        if (this.primaryText != null) {
            this.primaryText.setTextColor(Color.BLACK);
        }
        if (this.secondaryText != null) {
            this.secondaryText.setTextColor(Color.BLACK);
        }
    }
}
