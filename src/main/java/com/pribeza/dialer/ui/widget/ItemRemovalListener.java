package com.pribeza.dialer.ui.widget;

/**
 * Implemented by a listener to be called when an item is being swiped to the
 * side and dismissed.
 */
public interface ItemRemovalListener {

  /**
   * Remove the item at the given index of the list view.
   */
  void remove(int position);
}
