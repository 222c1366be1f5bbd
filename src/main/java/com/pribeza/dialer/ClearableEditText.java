/*
 * Text field that shows its right-hand drawable only while empty and gives the hosting
 * ContactsListActivity first look at keys before the input method.
 */
package com.pribeza.dialer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 输入框控件: 仅在内容为空时显示右侧的图标
 */
public class ClearableEditText extends EditText {
	private Drawable clearIcon;
	private boolean wasEmpty = true;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable, kept so it can be put back later.
		clearIcon = getCompoundDrawables()[2];
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		return ((ContactsListActivity) getContext()).onKeyPreIme(keyCode, event)
				|| super.onKeyPreIme(keyCode, event);
	}

	@Override
	public boolean onPreDraw() {
		boolean isEmpty = TextUtils.isEmpty(getText());
		if (wasEmpty != isEmpty) {
			wasEmpty = isEmpty;
			if (wasEmpty)
				setCompoundDrawables(null, null, clearIcon, null);
			else
				setCompoundDrawables(null, null, null, null);
			// Cancels this draw pass so the next one uses the new drawables.
			return false;
		}
		return super.onPreDraw();
	}
}
