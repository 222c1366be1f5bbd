/*
 * Callback that receives scroll positions as x and y integers.
 */
package com.pribeza.dialer.ui.widget;

public interface ScrollListener {
  void onScrolled(int x, int y);
}
