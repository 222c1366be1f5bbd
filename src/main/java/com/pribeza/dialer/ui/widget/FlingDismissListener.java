package com.pribeza.dialer.ui.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A gesture listener to detect a fling event and calls the swipe complete method
 * on ListView to dismiss the item and reset the view state.
 */
class FlingDismissListener extends GestureDetector.SimpleOnGestureListener {
  final ExtendedListView owner;

  FlingDismissListener(ExtendedListView listView) {
    this.owner = listView;
  }

  @Override
  public boolean onFling(MotionEvent downEvent, MotionEvent upEvent,
                         float velocityX, float velocityY) {
    if (owner.swipeView != null) {
      // Only rightward flings faster than 1000 px/s count.
      if (velocityX > 1000.0F) {
        // Check if the view was flinged more than 2/3 of its width.
        Rect rect = owner.mTempRect;
        owner.swipeView.getDrawingRect(rect);

        // Integer division, so a width of 300 gives a threshold of 200.
        if (upEvent.getX() > rect.right * 2 / 3) {
          // The swipe is reset before the removal callback runs.
          owner.resetSwipe();
          owner.removalListener.remove(owner.swipePosition);
          owner.finishDismiss(true);
        }
      }
      // Consumes the fling whenever a swipe is active, even without a dismiss.
      return true;
    } else {
      return false;
    }
  }
}
