package com.pribeza.dialer;

import android.view.View;

//Listener for actions being called on list rows
public interface RowClickListener {
	/**
	 * Receives the row view and its new mode.
	 */
	public void onRowClick(View v, int mode);
}
