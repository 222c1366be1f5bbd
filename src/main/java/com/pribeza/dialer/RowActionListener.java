/*
 * Callback contract that receives a row's view and its integer list position.
 */
package com.pribeza.dialer;

import android.view.View;

public interface RowActionListener { 
	public void onRowAction(View v, int position); 
}
