package com.pribeza.dialer;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Runs call log queries off the main thread and hands each result to the list activity's adapter.
 */
final class CallLogQueryHandler extends AsyncQueryHandler {
    /**
     * The weak reference stops a pending query from keeping a destroyed activity in memory.
     */
    private final WeakReference activityRef;

    public CallLogQueryHandler(Context context) {
    	super(context.getContentResolver());
    	// The context must be a RecentCallsListActivity, otherwise this cast throws.
    	this.activityRef = new WeakReference((RecentCallsListActivity) context);
    }

    @Override
    protected Handler createHandler(Looper looper) {
        return new QueryWorkerHandler(this, looper);
    }

    @Override
    protected void onQueryComplete(int token, Object obj, Cursor cursor) {
        RecentCallsListActivity activity = (RecentCallsListActivity) this.activityRef.get();
        // No adapter will take this cursor, so it is closed here.
        if ((activity == null) || (activity.isFinishing())) {
        	 cursor.close();
        	 return;
        }
        CallLogAdapter callLogAdapter = activity.callLogAdapter;
        callLogAdapter.setLoading(false);
        // After this call the adapter holds the cursor.
        callLogAdapter.changeCursor(cursor);
        // An empty result swaps the list for the empty view.
        if (cursor.getCount() == 0) {
            activity.actionBar.showEmptyView();
            activity.actionBar.hideContent();
        } else {
        	activity.actionBar.showContent();
        }
    }
}
