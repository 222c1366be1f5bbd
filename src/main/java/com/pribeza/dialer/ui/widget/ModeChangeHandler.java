/*
 * Tracks the AppleStyleListView item that last entered mode 3. When a different item enters that
 * mode, the previously tracked item is toggled back with animation if it is still in state 3, and
 * the new item is stored as listView.editingItem.
 */
package com.pribeza.dialer.ui.widget;

import android.util.Log;
import android.view.View;

import com.pribeza.dialer.ui.ModeChangeListener;
import com.pribeza.dialer.ui.RecentCallListItem;

class ModeChangeHandler implements ModeChangeListener {
  final AppleStyleListView listView;

  ModeChangeHandler(AppleStyleListView listView) {
    this.listView = listView;
  }

  @Override
  public void onModeChanged(int mode, View view) {
    if (mode == 3) {
      // The view is cast to RecentCallListItem for logging, so only such items may report mode 3.
      Log.d("ApplestyleMMSListView",
          "mOnModeChangeListener this v-->" + ((RecentCallListItem) view).getTitleView().getText().toString()
              + "---mLastEditView:"
              + String.valueOf(this.listView.editingItem));
      // If the same item enters mode 3 again, it is not toggled.
      if (this.listView.editingItem != null && this.listView.editingItem != view) {
        if (this.listView.editingItem.getState() == 3)
          this.listView.editingItem.animateToggle(false, true);
      }
      this.listView.editingItem = (RecentCallListItem) view;
    }
  }
}
