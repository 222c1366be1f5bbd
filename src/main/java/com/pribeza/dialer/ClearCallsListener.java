/*
 * Dialog click handler that clears the call log through the owning activity, whichever button
 * index is clicked.
 */
package com.pribeza.dialer;

import android.content.DialogInterface;

class ClearCallsListener implements DialogInterface.OnClickListener {
	final RecentCallsListActivity activity;

	ClearCallsListener(RecentCallsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.deleteCallLog();
	}
}
