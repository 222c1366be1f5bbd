/*
 * Lets an adapter give the pinned header's state per position and style it with an alpha up to
 * 255.
 */
package com.pribeza.dialer;

import android.view.View;

public interface PinnedHeaderAdapter {
	int getPinnedHeaderState(int position);
	void configurePinnedHeader(View header, int position, int alpha);
}
