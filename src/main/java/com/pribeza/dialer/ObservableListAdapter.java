/*
 * Base adapter over a cursor that can be swapped: subclasses create and fill row views, while this
 * class moves the cursor to each position before handing it over. changeCursor moves both
 * observers from the old cursor to the new one, so only the current cursor ever reports changes.
 */
package com.pribeza.dialer;

import android.database.Cursor;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Shows the rows of one cursor at a time and watches it: changes to the cursor's data set reach
 * the list through AdapterDataObserver, and changes in the provider behind it come to
 * onContentChanged on the thread that built the adapter.
 */
abstract class ObservableListAdapter extends BaseAdapter {
	/**
	 * The Handler is created with the adapter, so the adapter must be built on a thread with a
	 * looper.
	 */
	private final AdapterContentObserver contentObserver = new AdapterContentObserver(this, new Handler());
	private final AdapterDataObserver dataObserver = new AdapterDataObserver(this);
	private Cursor mCursor;

	abstract View newView(ViewGroup parent);

	abstract void bindView(View view, Cursor cursor, int position);

	abstract void onContentChanged();

	/**
	 * The old cursor is closed.
	 */
	public void changeCursor(Cursor cursor) {
		// Passing the current cursor again returns early; without this check it would be closed
		// and then kept in use.
		if (cursor == mCursor)
			return;
		if (mCursor != null) {
			mCursor.unregisterContentObserver(contentObserver);
			mCursor.unregisterDataSetObserver(dataObserver);
			mCursor.close();
		}
		mCursor = cursor;
		if (cursor != null) {
			cursor.registerContentObserver(contentObserver);
			cursor.registerDataSetObserver(dataObserver);
			notifyDataSetChanged();
		} else {
			// A null cursor leaves the list empty, so the list is told its data is invalid rather
			// than changed.
			notifyDataSetInvalidated();
		}
	}

	public Cursor getCursor() {
		return mCursor;
	}

	public int getCount() {
		return mCursor == null ? 0 : mCursor.getCount();
	}

	/** The cursor, moved to the row. */
	public Object getItem(int position) {
		mCursor.moveToPosition(position);
		return mCursor;
	}

	/** Column 0 holds the row id. */
	public long getItemId(int position) {
		mCursor.moveToPosition(position);
		return mCursor.getLong(0);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is filled again; newView runs only when the list has no view to reuse.
		View view = convertView == null ? newView(parent) : convertView;
		mCursor.moveToPosition(position);
		bindView(view, mCursor, position);
		return view;
	}
}
