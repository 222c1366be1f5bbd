package com.pribeza.dialer;

import android.view.View;

//Listener for actions being called on list rows
public interface RowClickListener {
	/**
	 * Receives the clicked row view and that row's position.
	 */
	public void onRowClick(View v, int position);
}
