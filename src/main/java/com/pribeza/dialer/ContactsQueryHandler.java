/*
 * Receives finished contact queries on behalf of ContactsListActivity, updating its empty state,
 * header and adapter cursor. A refresh runs in two steps: with refreshPending set, the result
 * becomes the adapter's primary cursor and may start a second query whose result, arriving with
 * the flag cleared, goes straight to changeCursor.
 */
package com.pribeza.dialer;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

class ContactsQueryHandler extends AsyncQueryHandler {
	/**
	 * Held weakly so a pending query does not keep a finished activity reachable.
	 */
	protected final WeakReference<ContactsListActivity> activityRef;
	protected boolean refreshPending = false;

	public ContactsQueryHandler(Context context) {
		super(context.getContentResolver());
		activityRef = new WeakReference<ContactsListActivity>(
				(ContactsListActivity) context);
	}

	public void setRefreshPending(boolean flag) {
		refreshPending = flag;
	}

	protected void onQueryComplete(int token, Object cookie, Cursor c) {
		final ContactsListActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing()) {
			// The Activity is finishing, so just close the cursor.
			if (c != null) {
				c.close();
			}
			return;
		}

		Log.d("pop", "onQueryComplete() mode:" + activity.mMode);
		if (activity.mMode == ContactsListActivity.MODE_DEFAULT
				|| activity.mMode == -1996488664
				|| activity.mMode == ContactsListActivity.MODE_QUERY
				|| activity.mMode == -1728053206) {

			// In these modes a null or empty result shows the empty state and hides the header.
			if (c == null || c.getCount() <= 0) {
				activity.setEmptyState(true);
				activity.headerView.setVisibility(View.GONE);
			} else {
				activity.setEmptyState(false);
				activity.headerView.setVisibility(View.VISIBLE);
			}
		} else {
			if (activity.headerView != null) {
				activity.headerView.setVisibility(View.GONE);
			}
		}

		if (c != null && refreshPending) {
			refreshPending = false;
			// An empty primary result is closed here and replaced by null.
			if (c.getCount() > 0) {
				activity.contactsAdapter.setPrimaryCursor(c);
			} else {
				c.close();
				activity.contactsAdapter.setPrimaryCursor(null);
			}

			// Without primary results or merging, run the follow-up query
			if (activity.contactsAdapter.primaryCount == 0
					|| !activity.mergeResults) {
				startQuery(42, null,
						activity.getQueryUri(activity.getQueryMode()),
						ContactsListActivity.CONTACTS_PROJECTION,
						"_id != " + activity.excludedContactId
								+ " AND in_visible_group=1", null,
						activity.getSortOrder(ContactsListActivity.CONTACTS_PROJECTION));
				return;
			}
			// Otherwise the cursor to show comes from the activity instead of c.
			c = activity.getCursor(ContactsListActivity.CONTACTS_PROJECTION);
		}
		activity.contactsAdapter.changeCursor(c);

		// Saved list state is restored once, after the first cursor is set.
		if (activity.listState != null) {
			activity.mList.onRestoreInstanceState(activity.listState);
			activity.listState = null;
		}
	}
}
