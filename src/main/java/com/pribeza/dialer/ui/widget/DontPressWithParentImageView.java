/*
 * Overrides setPressed so that a press arriving while the parent is pressed is dropped.
 * Unpressing, and presses made while the parent isn't pressed, go through.
 */
package com.pribeza.dialer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that keeps its own pressed state when its parent row is pressed.
 */
public class DontPressWithParentImageView extends ImageView {
	public DontPressWithParentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPressed(boolean pressed) {
		// A press of the parent row arrives while this view itself isn't pressed.
		if (pressed && ((View) getParent()).isPressed()) {
			return;
		}
		super.setPressed(pressed);
	}
}
