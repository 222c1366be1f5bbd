package com.pribeza.dialer;

import android.view.View;

import com.pribeza.dialer.ui.ClickListener;

class AdapterActionListener implements ClickListener {
	
	final CallLogAdapter adapter;

	AdapterActionListener(CallLogAdapter callLogAdapter) {
		this.adapter = callLogAdapter;
	}

	@Override
	public void onSecondaryClick(View view) {
		// The list reloads by itself when the host resumes.
		adapter.openCallHistory(view);
	}
}
