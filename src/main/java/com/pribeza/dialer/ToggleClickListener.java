/*
 * Click handler that makes any tap on its view switch the bar's mode.
 */
package com.pribeza.dialer;

import android.view.View;

/**
 * An expander tap switches the CallModeBar between modes 1 and 2.
 */
class ToggleClickListener implements View.OnClickListener {
	final CallModeBar bar;

	ToggleClickListener(CallModeBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View view) {
		bar.toggleMode();
	}
}
