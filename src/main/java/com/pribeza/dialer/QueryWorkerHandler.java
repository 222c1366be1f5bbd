package com.pribeza.dialer;

import android.content.AsyncQueryHandler;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class QueryWorkerHandler extends AsyncQueryHandler.WorkerHandler {
	final CallLogQueryHandler owner;

	public QueryWorkerHandler(CallLogQueryHandler owner, Looper looper) {
		// WorkerHandler is an inner class, so it must be constructed through its owning handler.
		owner.super(looper);
		this.owner = owner;
	}

	/**
	 * Disk I/O, full-disk and corruption errors are logged and swallowed, keeping the worker
	 * thread alive. Other exceptions still propagate.
	 */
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
