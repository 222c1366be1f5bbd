/*
 * Touch listener that moves the selected state among an ApplicationBarCenterButton's buttons and
 * stores the chosen button's list index in private shared preferences; the selection itself lives
 * in the bar's fields.
 */
package com.pribeza.dialer.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class ButtonSelectionListener implements View.OnTouchListener {
	final ApplicationBarCenterButton bar;

	ButtonSelectionListener(
			ApplicationBarCenterButton bar) {
		this.bar = bar;
	}

	/**
	 * indexOf gives -1 if the button is not in the list.
	 */
	private void saveSelection() {
		// Preferences are opened on the first save and cached on the bar.
		if (bar.prefs == null)
			bar.prefs = bar.context.getSharedPreferences(
					"applicationbarcenterbtn", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = bar.prefs.edit();
		editor.putInt("listindex", bar.buttons
				.indexOf(bar.selectedButton));
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	public void select(Button button) {
		bar.selectedButton = button;
		bar.selectedButton.setSelected(true);
		saveSelection();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the button still handles it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Button button = (Button) view;
			// Touching the already selected button does nothing; bar.selectedButton must be
			// non-null before any other button is touched.
			if (button != bar.selectedButton) {
				bar.selectedButton
						.setSelected(false);
				select(button);
			}
		}
		return false;
	}
}
