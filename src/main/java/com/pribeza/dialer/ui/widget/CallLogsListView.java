/*
 * Shows a number's call-log rows through a CallLogAdapter over a fresh provider cursor.
 * loadCallLogs records the group in the static fields, releases the previous cursor and swaps in
 * the new adapter.
 */
package com.pribeza.dialer.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.CursorAdapter;
import android.widget.ListView;

/**
 * The calls of one number: the group of call-log rows that starts at a row of the recent-calls
 * list. The group is static, so every instance shows the same one.
 */
public class CallLogsListView extends ListView {
  /**
   * Column order is the one CallLogAdapter reads: 1 date, 2 duration, 3 number, 4 type.
   */
  private static final String[] PROJECTION = { "_id", "date", "duration", "number", "type" };
  static int groupStart;
  static String groupKey;

  public CallLogsListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Formats seconds as elapsed time; for example, 75 gives 01:15.
   */
  static String formatDuration(long seconds) {
    return DateUtils.formatElapsedTime(seconds);
  }

  /**
   * Queries like the recent-calls list (mode 1: missed calls only; newest first), so position is
   * the same row there.
   */
  public void loadCallLogs(String number, int position, int mode) {
    groupStart = position;
    groupKey = number;
    // Drops the old adapter's cursor before the new query, so each load leaves only one cursor
    // open.
    close();
    Cursor cursor = getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, PROJECTION,
        mode == 1 ? "type=3" : null, null, "date DESC");
    setAdapter(new CallLogAdapter(getContext(), cursor));
  }

  /**
   * Releases the cursor; the list is empty until the next loadCallLogs.
   */
  public void close() {
    CursorAdapter adapter = (CursorAdapter) getAdapter();
    // Before the first load there is no adapter, so there is nothing to release.
    if (adapter != null)
      adapter.changeCursor(null);
  }
}
