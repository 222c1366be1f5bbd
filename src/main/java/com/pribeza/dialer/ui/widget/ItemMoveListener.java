/*
 * Callback reporting that a list item moved between two positions.
 */
package com.pribeza.dialer.ui.widget;

public interface ItemMoveListener {

  void move(int fromPosition, int toPosition);
}
