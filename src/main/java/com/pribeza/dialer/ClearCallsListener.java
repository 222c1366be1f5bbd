package com.pribeza.dialer;

import android.content.DialogInterface;

/**
 * Calls deleteCallLog for any click; the button index is ignored, so attach it only to the
 * confirming button.
 */
class ClearCallsListener implements DialogInterface.OnClickListener {
	final RecentCallsListActivity activity;

	ClearCallsListener(RecentCallsListActivity paramRecentCallsListActivity) {
		this.activity = paramRecentCallsListActivity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.activity.deleteCallLog();
	}
}
