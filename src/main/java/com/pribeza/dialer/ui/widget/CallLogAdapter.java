/*
 * Cursor adapter that shows one run of call-log rows, starting at cursor row
 * CallLogsListView.groupStart and matching CallLogsListView.groupKey in column 3. getCount walks
 * the cursor forward from groupStart to size the run, and getView adds groupStart to each list
 * position before binding. bindView shows a date and type header only when the type or the day
 * differs from the previously bound row. That header state is reset when the run's first row is
 * bound, so it depends on rows being bound in order.
 */
package com.pribeza.dialer.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.pribeza.dialer.R;

final class CallLogAdapter extends CursorAdapter {
  /**
   * -1 differs from the standard call types, so the first bound row always gets a header.
   */
  private int lastType = -1;
  private CharSequence lastDateText = "";
  private LayoutInflater mInflater;

  public CallLogAdapter(Context context, Cursor cursor) {
    super(context, cursor);
    this.mInflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    // Binding the run's first row resets the header state, so each new pass starts with a header.
    if (cursor.getPosition() == CallLogsListView.groupStart) {
      this.lastType = -1;
      this.lastDateText = "";
    }
    TextView typeView = view.findViewById(R.id.less);
    TextView dateView = view.findViewById(R.id.shrink);
    TextView timeView = view.findViewById(R.id.complete);
    TextView durationView = view.findViewById(R.id.despise);
    // Columns are read by index: 1 is the call time, 2 the duration, 3 the grouping key and 4 the
    // call type, so the cursor's column order matters.
    long date = cursor.getLong(1);
    long duration = cursor.getLong(2);
    int type = cursor.getInt(4);
    // Shows the time only; the equal start and end values format a single instant.
    timeView.setText(DateUtils.formatDateRange(this.mContext, date, date, DateUtils.FORMAT_SHOW_TIME));
    // Missed calls show a fixed string resource in place of a duration.
    if (type == CallLog.Calls.MISSED_TYPE)
      durationView.setText(R.string.ntify_call_hang_up_reason_below_video_mt);
    else {
      durationView.setVisibility(View.VISIBLE);
      durationView.setText(CallLogsListView.formatDuration(duration));
    }
    // Shows both the date and the year.
    String dateText = DateUtils.formatDateRange(this.mContext, date, date,
        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    // For example, two outgoing calls on the same day get one header, and a later incoming call
    // that same day gets a new one.
    if (type != this.lastType || !dateText.equals(this.lastDateText)) {
      this.lastType = type;
      this.lastDateText = dateText;
      dateView.setVisibility(View.VISIBLE);
      dateView.setText(dateText);
      typeView.setVisibility(View.VISIBLE);
      switch (type) {
        case CallLog.Calls.INCOMING_TYPE:
          typeView.setText(R.string.other_cal);
          break;
        case CallLog.Calls.OUTGOING_TYPE:
          typeView.setText(R.string.cha_time);
          break;
        case CallLog.Calls.MISSED_TYPE:
          typeView.setText(R.string.other_cal);
          break;
        default:
          break;
      }
    } else {
      // A recycled row may still show the header of the row it held before.
      dateView.setVisibility(View.GONE);
      typeView.setVisibility(View.GONE);
    }
  }

  @Override
  public int getCount() {
    int count = 0;
    // A null cursor gives a count of 0.
    if (this.mCursor == null) {
    } else {
      // The position is restored afterwards because this method moves the same cursor that getView
      // positions.
      int savedPosition = this.mCursor.getPosition();
      // The count stays 0 if groupStart is out of range, the key is empty, or the row at
      // groupStart has a different key.
      if (this.mCursor.moveToPosition(CallLogsListView.groupStart))
        if (!TextUtils.isEmpty(CallLogsListView.groupKey))
          if (CallLogsListView.groupKey.equals(this.mCursor.getString(3))) {
            int firstType = this.mCursor.getInt(4);
            count = 1;
            while (this.mCursor.moveToNext()) {
              // Counting stops at the first row with a different key.
              if (!CallLogsListView.groupKey.equals(this.mCursor.getString(3)))
                break;
              // When the first row is missed, only following missed rows count; for example, types
              // 3, 3, 1 give 2.
              int type = this.mCursor.getInt(4);
              // Counts consecutive rows with the same key, where missed calls and other rows never
              // mix. For example, types 1, 2, 3 give a count of 2.
              if ((firstType != CallLog.Calls.MISSED_TYPE) && (type != CallLog.Calls.MISSED_TYPE))
                count++;
              else if (((firstType != CallLog.Calls.MISSED_TYPE) && (type == CallLog.Calls.MISSED_TYPE)) || (this.mCursor.getInt(4) != CallLog.Calls.MISSED_TYPE))
                break;
              else
                count++;
            }
          }
      this.mCursor.moveToPosition(savedPosition);
    }
    return count;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = null;
    // List position 0 maps to cursor row groupStart; if the move fails, null is returned.
    if ((this.mCursor != null) && (this.mCursor.moveToPosition(position + CallLogsListView.groupStart))) {
      view = convertView;
      if (view == null)
        view = newView(this.mContext, this.mCursor, parent);
      // bindView reads the row the cursor was just moved to.
      bindView(view, this.mContext, this.mCursor);
    }
    return view;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    // The row is not attached to the parent here; the list attaches it.
    return this.mInflater.inflate(R.layout.contact_group_browse_item, parent, false);
  }
}
