/*
 * Forwards each action event to the call log adapter's onItemAction, passing the tapped view along
 * unchanged.
 */
package com.pribeza.dialer;

import android.view.View;

import com.pribeza.dialer.ui.ActionListener;

class AdapterViewListener implements ActionListener {
	final CallLogAdapter adapter;

	AdapterViewListener(CallLogAdapter callLogAdapter) {
		this.adapter = callLogAdapter;
	}

	@Override
	public void onAction(View view) {
		adapter.onItemAction(view);
	}
}
