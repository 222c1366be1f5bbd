/*
 * Holds the text, icon and code of one menu entry, all fixed at construction.
 */
package com.pribeza.dialer;

import android.graphics.Bitmap;

/**
 * One entry of OptionsAdapter's menu; code tells the entries apart.
 */
class OptionItem {
	final String text;
	final Bitmap icon;
	final int code;

	OptionItem(String text, Bitmap icon, int code) {
		this.text = text;
		this.icon = icon;
		this.code = code;
	}
}
