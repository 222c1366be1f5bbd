/*
 * Click handler that forwards a tap to the bar's action handler with the bar and its current
 * position.
 */
package com.pribeza.dialer;

import android.view.View;

/**
 * A tap on the cancel button of an expanded CallModeBar passes the row's action on to its handler.
 */
class PrimaryClickListener implements View.OnClickListener {
	final CallModeBar bar;

	PrimaryClickListener(CallModeBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View view) {
		bar.actionHandler.onRowAction(bar, bar.mPos);
	}
}
