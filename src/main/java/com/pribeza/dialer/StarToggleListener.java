/*
 * Callback contract that receives a view and a list position for a star change.
 */
package com.pribeza.dialer;

import android.view.View;

public interface StarToggleListener { 
	public void toggleStar(View v, int position); 
}
