/*
 * Runs call-log queries on a background worker through AsyncQueryHandler and hands each result
 * cursor to the RecentCallsListActivity's adapter. The activity is held by a weak reference, so a
 * pending query does not keep it alive. The worker handler it creates catches SQLite disk I/O,
 * full-disk and corruption errors and logs them, so those failures do not escape the worker's
 * message handling.
 */
package com.pribeza.dialer;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

final class CallLogQueryHandler extends AsyncQueryHandler {
    private final WeakReference activityRef;

    public CallLogQueryHandler(Context context) {
    	super(context.getContentResolver());
    	// The context must be a RecentCallsListActivity, or this cast throws ClassCastException.
    	this.activityRef = new WeakReference((RecentCallsListActivity) context);
    }

    @Override
    protected Handler createHandler(Looper looper) {
        return new QueryWorkerHandler(this, looper);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        RecentCallsListActivity activity = (RecentCallsListActivity) this.activityRef.get();
        // If the activity is gone or finishing, no adapter takes the cursor, so it is closed here
        // rather than left open.
        if ((activity == null) || (activity.isFinishing())) {
        	 cursor.close();
        	 return;
        }
        CallLogAdapter callLogAdapter = activity.callLogAdapter;
        callLogAdapter.setLoading(false);
        callLogAdapter.changeCursor(cursor);
        // An empty result shows the list's empty view and hides the list; a non-empty one only
        // makes the list visible.
        if (cursor.getCount() == 0) {
            activity.listView.getEmptyView().setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
        } else {
        	activity.listView.setVisibility(View.VISIBLE);
        }
    }

	static class QueryWorkerHandler extends AsyncQueryHandler.WorkerHandler {
		final CallLogQueryHandler owner;

		public QueryWorkerHandler(CallLogQueryHandler owner, Looper looper) {
			owner.super(looper);
			this.owner = owner;
		}

		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
			} catch (SQLiteDiskIOException e) {
				Log.w("RecentCallsList",
						"Exception on background worker thread", e);
			} catch (SQLiteFullException e) {
				Log.w("RecentCallsList",
						"Exception on background worker thread", e);
			} catch (SQLiteDatabaseCorruptException e) {
				Log.w("RecentCallsList",
						"Exception on background worker thread", e);
			}
		}
	}
}
