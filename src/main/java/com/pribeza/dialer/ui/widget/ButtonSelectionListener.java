package com.pribeza.dialer.ui.widget;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class ButtonSelectionListener implements View.OnTouchListener {
	final ApplicationBarCenterButton bar;

	ButtonSelectionListener(
			ApplicationBarCenterButton applicationbarcenterbutton) {
		bar = applicationbarcenterbutton;
	}

	/**
	 * Mode 0 is private. indexOf gives -1 if the button is not in the list.
	 */
	private void saveSelection() {
		if (bar.prefs == null)
			bar.prefs = bar.context.getSharedPreferences(
					"applicationbarcenterbtn", 0);
		SharedPreferences.Editor editor = bar.prefs.edit();
		editor.putInt("listindex", bar.buttons
				.indexOf(bar.selectedButton));
		editor.commit();
	}

	public void select(Button button) {
		bar.selectedButton = button;
		bar.selectedButton.setSelected(true);
		saveSelection();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Selection changes on ACTION_DOWN; returning false lets the touch carry on to click
		// handling.
		if (motionevent.getAction() == 0) {
			Button button = (Button) view;
			if (button != bar.selectedButton) {
				bar.selectedButton
						.setSelected(false);
				select(button);
			}
		}
		return false;
	}
}
