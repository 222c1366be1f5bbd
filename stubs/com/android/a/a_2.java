// Stand-in for the outside input library's digit-listener interface (com.android.a.a_2):
// whoever edits the dialer's digits calls e() with the whole text.
package com.android.a;

public interface a_2 {
	void e(String text);
}
