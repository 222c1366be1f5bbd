/*
 * Stores each received text in the dialer's inputText, then calls its updateSearch.
 */
package com.pribeza.dialer;

import com.android.a.a_2;

class DialerInputListener implements a_2 {
	final TwelveKeyDialer dialer;

	DialerInputListener(TwelveKeyDialer dialer) {
		this.dialer = dialer;
	}

	@Override
	public void e(String text) {
		this.dialer.inputText = text;
		this.dialer.updateSearch();
	}
}
