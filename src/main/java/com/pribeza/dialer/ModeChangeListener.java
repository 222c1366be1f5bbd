/*
 * Callback through which a CallModeBar reports that it is switching to a new mode.
 */
package com.pribeza.dialer;

/**
 * Told by CallModeBar before its mode changes, so getMode() still returns the old mode.
 */
public interface ModeChangeListener {
	public void onModeChanged(CallModeBar bar, int mode);
}
