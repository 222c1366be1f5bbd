/*
 * Handles list messages for a CallLogAdapter: what 2 reloads the list, what 1 only notifies a data
 * change, other codes are ignored.
 */
package com.pribeza.dialer;

import android.os.Handler;
import android.os.Message;

class ListMessageHandler extends Handler {

	final CallLogAdapter adapter;

	ListMessageHandler(CallLogAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				this.adapter.reloadList();
				break;
			case 1:
				this.adapter.notifyDataSetChanged();
				break;
		}
	}
}
