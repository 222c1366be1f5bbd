/*
 * Lets many list rows show one shared animated drawable by drawing it inside each row's own
 * bounds.
 */
package com.pribeza.dialer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * One row's view of the animator's shared AlphaDrawable: a drawable serves one view, so each row
 * gets a wrapper that draws the shared one within its own bounds.
 */
class FadeWrapperDrawable extends Drawable {
	final FadeAnimator animator;

	FadeWrapperDrawable(FadeAnimator animator) {
		this.animator = animator;
	}

	@Override
	public void draw(Canvas canvas) {
		// Bounds are reset on every draw because the same drawable is drawn for rows at different
		// positions.
		animator.drawable.setBounds(getBounds());
		animator.drawable.draw(canvas);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
