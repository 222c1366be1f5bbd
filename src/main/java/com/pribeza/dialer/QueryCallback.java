/*
 * Callback contract that delivers a text result and reports a changed boolean flag.
 */
package com.pribeza.dialer;

public interface QueryCallback {
	public void onTextResult(String value);
	public void onFlagChanged(boolean flag);
}
