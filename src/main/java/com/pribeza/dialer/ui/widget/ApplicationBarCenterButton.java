/*
 * Collects the Button children after inflation and gives them one shared touch listener. It then
 * selects the button whose index was saved in private preferences.
 */
package com.pribeza.dialer.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar's centre buttons as a segmented pair: one of them is always selected, and the choice is
 * kept in preferences by ButtonSelectionListener and restored on inflate.
 */
public class ApplicationBarCenterButton extends LinearLayout {
	SharedPreferences prefs;
	final Context context;
	final List<Button> buttons = new ArrayList<Button>();
	Button selectedButton;

	public ApplicationBarCenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButtonSelectionListener listener = new ButtonSelectionListener(this);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Button) {
				buttons.add((Button) child);
				child.setOnTouchListener(listener);
			}
		}
		prefs = context.getSharedPreferences("applicationbarcenterbtn", Context.MODE_PRIVATE);
		// A missing key reads as 0, the first button.
		int index = prefs.getInt("listindex", 0);
		// A saved index outside the current count, such as 3 with two buttons, falls back to 0.
		// The layout must hold at least one Button, since get(0) is reached either way.
		listener.select(buttons.get(index >= 0 && index < buttons.size() ? index : 0));
	}

	public Button getSelectedButton() {
		return selectedButton;
	}
}
