/*
 * While a removal listener is set, each touch is fed to a GestureDetector. On down, the list
 * records the touched position and row for FlingDismissListener. A fling that clears swipeView
 * consumes the event, and finishDismiss then cancels the list's own gesture. On up, resetSwipe
 * clears the row.
 */
package com.pribeza.dialer.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows can be flung off to the right, once a removal listener is set: the row touched
 * first is the one FlingDismissListener measures and the listener removes.
 */
public class ExtendedListView extends ListView {
  View swipeView;
  int swipePosition;
  final Rect mTempRect = new Rect();
  ItemRemovalListener removalListener;
  private final GestureDetector gestureDetector;

  public ExtendedListView(Context context) {
    this(context, null);
  }

  public ExtendedListView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.listViewStyle);
  }

  public ExtendedListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    gestureDetector = new GestureDetector(context, new FlingDismissListener(this));
  }

  /** Null turns swiping off. */
  public void setItemRemovalListener(ItemRemovalListener listener) {
    removalListener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (removalListener != null) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        swipePosition = pointToPosition((int) event.getX(), (int) event.getY());
        // Position is list-wide, while child indices count from the first visible row; for
        // example, position 12 with first visible 10 is child 2. A touch between rows gives
        // INVALID_POSITION (-1), and the child lookup then yields null.
        swipeView = getChildAt(swipePosition - getFirstVisiblePosition());
      }
      // A dismissed row has been reset away; any other fling still goes on to the list.
      if (gestureDetector.onTouchEvent(event) && swipeView == null) {
        return true;
      }
      if (event.getAction() == MotionEvent.ACTION_UP) {
        resetSwipe();
      }
    }
    return super.onTouchEvent(event);
  }

  void resetSwipe() {
    swipeView = null;
  }

  /**
   * The list saw the gesture's down and moves but not the fling's up; a dismissed row must not be
   * clicked, so the gesture is cancelled for it.
   */
  void finishDismiss(boolean dismissed) {
    if (dismissed) {
      // Times and coordinates are zero; only the cancel action is needed to end the list's
      // gesture.
      MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
      super.onTouchEvent(cancel);
      cancel.recycle();
    }
  }
}
