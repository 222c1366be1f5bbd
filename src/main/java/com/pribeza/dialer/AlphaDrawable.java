/*
 * Covers its bounds with a white rectangle whose paint alpha is the inverse of the alpha set on
 * the drawable, so a higher alpha lets more of the text below show through.
 */
package com.pribeza.dialer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Drawn over a row's text in the row colour, so the text shows at this drawable's alpha: 255 leaves
 * it as it is, 50 leaves it faint.
 */
class AlphaDrawable extends Drawable {
	private final Paint paint = new Paint();

	AlphaDrawable() {
		paint.setColor(Color.WHITE);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawRect(getBounds(), paint);
	}

	@Override
	public void setAlpha(int alpha) {
		// Inverted: setAlpha(255) gives paint alpha 0 and covers nothing, while setAlpha(50) gives
		// 205 and covers most of the text.
		paint.setAlpha(255 - alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
