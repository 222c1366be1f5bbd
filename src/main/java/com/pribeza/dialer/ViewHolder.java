/*
 * Holds an icon, a text color list and a text view for one row.
 */
package com.pribeza.dialer;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

final class ViewHolder {
	public Drawable icon;
	public ColorStateList textColor;
	public TextView textView;
}
