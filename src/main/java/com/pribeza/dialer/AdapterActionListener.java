package com.pribeza.dialer;

import android.view.View;

import com.pribeza.dialer.ui.ClickListener;

class AdapterActionListener implements ClickListener {
	
	final CallLogAdapter adapter;

	AdapterActionListener(CallLogAdapter callLogAdapter) {
		this.adapter = callLogAdapter;
	}

	@Override
	public void onAction(View view) {
		// The click is handled first, then the host's group loader is refreshed.
		adapter.onItemClicked(view);
		adapter.host.groupLoader.refresh();
	}
}
