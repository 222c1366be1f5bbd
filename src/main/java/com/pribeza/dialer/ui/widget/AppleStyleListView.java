/*
 * Pushes the list's mode into every row. setMode applies it to the visible rows with animation,
 * and layoutChildren applies it without animation to rows laid out later. Each row is also given
 * the shared ModeChangeHandler as its state listener.
 */
package com.pribeza.dialer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.pribeza.dialer.ui.RecentCallListItem;

/**
 * List of RecentCallListItem rows with an edit mode: in mode 2 every row shows its toggle, in mode
 * 0 none does. Its ModeChangeHandler keeps at most one row open (state 3) as editingItem.
 */
public class AppleStyleListView extends ListView {
  RecentCallListItem editingItem;
  private final ModeChangeHandler modeChangeHandler = new ModeChangeHandler(this);
  private int mode;

  public AppleStyleListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public int getMode() {
    return this.mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
    // Only the attached children exist here; rows scrolled in later get the mode in
    // layoutChildren.
    for (int i = 0; i < getChildCount(); i++)
      applyMode((RecentCallListItem) getChildAt(i), true);
  }

  /**
   * Closes the open row, if there is one.
   */
  public void resetEditState() {
    if (this.editingItem != null && this.editingItem.getState() == 3)
      this.editingItem.animateToggle(false, true);
    this.editingItem = null;
  }

  /**
   * Rows laid out after a mode change, new or recycled, take the list's mode without animation.
   */
  @Override
  protected void layoutChildren() {
    super.layoutChildren();
    for (int i = 0; i < getChildCount(); i++)
      applyMode((RecentCallListItem) getChildAt(i), false);
  }

  private void applyMode(RecentCallListItem item, boolean animated) {
    item.setStateListener(this.modeChangeHandler);
    // In mode 2, a row already in state 2 or 3 is left alone, so an open row stays open. In mode
    // 0, any nonzero state is reset.
    if (this.mode == 2 && item.getState() == 0)
      item.setState(2, animated);
    else if (this.mode == 0 && item.getState() != 0)
      item.resetState(animated);
  }
}
