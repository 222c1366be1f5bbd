/*
 * Binds call log rows and resolves each number's contact off the main thread. bindView reads
 * contactCache, and a miss posts the number to a HandlerThread that is started lazily. Its
 * handleMessage queries the phone lookup, stores the answer (ContactDetail.DEFAULT when nothing
 * matches) and tells listHandler to redraw, so the next bind finds the cached contact. Each row's
 * content view carries a tag array of number, cursor position, name and call id, which
 * openCallHistory reads back. stopRequestProcessing ends the worker, and the next miss starts a
 * new one.
 */
package com.pribeza.dialer;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;

import com.pribeza.dialer.ui.RecentCallListItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds the call log cursor of RecentCallsListActivity to RecentCallListItem rows. The contact of
 * each number is looked up on a worker thread into contactCache (ContactDetail.DEFAULT: none), and
 * each answer redraws the list through ListMessageHandler.
 */
final class CallLogAdapter extends ResourceCursorAdapter implements Handler.Callback {
	final RecentCallsListActivity host;
	/**
	 * Synchronized because the worker thread writes it while bindView and openCallHistory read it
	 * on the main thread. Keys are the raw call-log numbers, so two spellings of one number are
	 * looked up separately.
	 */
	final Map contactCache = Collections.synchronizedMap(new HashMap());
	/**
	 * The row whose history was opened; further rows open only after onResume clears it.
	 */
	RecentCallListItem pendingItem;
	private final ListMessageHandler listHandler = new ListMessageHandler(this);
	private final AdapterViewListener actionListener = new AdapterViewListener(this);
	private final AdapterActionListener secondaryListener = new AdapterActionListener(this);
	private HandlerThread lookupThread;
	private Handler lookupHandler;
	/**
	 * Starts true, so the empty view stays hidden until setLoading(false) is called.
	 */
	private boolean loading = true;

	CallLogAdapter(RecentCallsListActivity host) {
		super(host, R.layout.recent_call_list_item, null, false);
		this.host = host;
	}

	void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * While a query runs the list does not count as empty, so the empty view stays hidden.
	 */
	@Override
	public boolean isEmpty() {
		return !this.loading && super.isEmpty();
	}

	/**
	 * A change in the call log, such as clearing it, reloads the list.
	 */
	@Override
	protected void onContentChanged() {
		this.listHandler.sendEmptyMessage(2);
	}

	void reloadList() {
		this.host.reloadCalls();
	}

	void clearCache() {
		this.contactCache.clear();
	}

	void stopRequestProcessing() {
		if (this.lookupThread != null) {
			this.lookupThread.quit();
			this.lookupThread = null;
		}
	}

	private void requestLookup(String number) {
		// The worker and its handler are created on the first miss after construction or after
		// stopRequestProcessing. Every later request reuses them, so lookups run one at a time in
		// arrival order.
		if (this.lookupThread == null) {
			this.lookupThread = new HandlerThread("CallLogContactLookup");
			this.lookupThread.start();
			this.lookupHandler = new Handler(this.lookupThread.getLooper(), this);
		}
		this.lookupHandler.obtainMessage(0, number).sendToTarget();
	}

	/**
	 * Runs on the worker thread, one number per message; numbers already answered are skipped.
	 */
	public boolean handleMessage(Message msg) {
		String number = (String) msg.obj;
		// bindView posts a request every time it binds an uncached number, so the same number can
		// be queued several times before its first answer. This check turns the later copies into
		// no-ops.
		if (!this.contactCache.containsKey(number)) {
			ContactDetail detail = ContactDetail.DEFAULT;
			// A call with no number has no contact to look up.
			Cursor cursor = TextUtils.isEmpty(number) ? null : this.host.getContentResolver().query(
					Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
					RecentCallsListActivity.PHONE_LOOKUP_PROJECTION, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					detail = new ContactDetail();
					// Columns are read by position, so PHONE_LOOKUP_PROJECTION must list id, name,
					// type, label and number in that order.
					detail.contactId = cursor.getLong(0);
					detail.name = cursor.getString(1);
					detail.type = cursor.getInt(2);
					detail.label = cursor.getString(3);
					detail.number = cursor.getString(4);
				}
				cursor.close();
			}
			// A miss is stored as ContactDetail.DEFAULT rather than left absent, so the number is
			// not looked up again until clearCache. An empty or null number takes the same path
			// without any query.
			this.contactCache.put(number, detail);
			this.listHandler.sendEmptyMessage(1);
		}
		return true;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		RecentCallListItem item = (RecentCallListItem) super.newView(context, cursor, parent);
		// onListItemClick finds the row through the view's tag.
		item.setTag(item);
		item.setActionListener(this.actionListener);
		item.setSecondaryListener(this.secondaryListener);
		return item;
	}

	/**
	 * Title: the contact's name (the name the call log cached until the lookup answers), or else
	 * the number; below it the number when a name is shown; on the right the date and the call type.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		RecentCallListItem item = (RecentCallListItem) view;
		String number = cursor.getString(1);
		int type = cursor.getInt(4);
		String name = cursor.getString(5);
		// A null here means no answer yet: the lookup is requested and the row keeps the call
		// log's cached name for now.
		ContactDetail detail = (ContactDetail) this.contactCache.get(number);
		if (detail == null)
			requestLookup(number);
		else
			name = detail.name;
		// The voicemail label wins over any contact name or cached name.
		if (PhoneNumberUtils.compare(number, this.host.voiceMailNumber))
			name = context.getString(R.string.voicemail);
		String formattedNumber = this.host.formatNumber(number);
		// Example: with no name, the title is the formatted number and the second line is empty.
		// With a name, the title is the name and the formatted number moves to the second line.
		item.setTitle(TextUtils.isEmpty(name) ? formattedNumber : name);
		item.getNameView().setText(TextUtils.isEmpty(name) ? "" : formattedNumber);
		item.setSubtitle(this.host.formatCallDate(context.getResources(), cursor.getLong(2)).toString());
		item.setDetail(context.getText(type == CallLog.Calls.MISSED_TYPE ? R.string.call_type_missed
				: type == CallLog.Calls.OUTGOING_TYPE ? R.string.call_type_outgoing : R.string.call_type_incoming));
		// The number (index 0) and the position (index 1) are what openCallHistory reads back from
		// the content view's tag.
		item.setContentTag(new Object[] { number, Integer.valueOf(cursor.getPosition()), name,
				Long.valueOf(cursor.getLong(0)) });
	}

	/**
	 * A tap on a row's content is the list's item click, which calls the number.
	 */
	void onItemAction(View view) {
		ListView list = this.host.getListView();
		// getPositionForView accepts the tapped content view, which is a descendant of the row.
		// The click is then reported on the row itself, its parent, so the list's item-click
		// handler gets the same view and id as for a direct tap on the row.
		int position = list.getPositionForView(view);
		list.performItemClick((View) view.getParent(), position, getItemId(position));
	}

	/**
	 * Opens the calls of the row's number: on its contact's screen when it has a contact, otherwise
	 * in CallLogWithoutContactActivity.
	 */
	void openCallHistory(View view) {
		// Any tap while a history is already being opened is ignored, so one row cannot start two
		// activities.
		if (this.pendingItem != null)
			return;
		this.pendingItem = (RecentCallListItem) view.getParent();
		Object[] values = (Object[]) this.pendingItem.getContentView().getTag();
		String number = (String) values[0];
		ContactDetail detail = (ContactDetail) this.contactCache.get(number);
		Intent intent;
		// A null detail means the lookup has not answered yet, and DEFAULT means it found no
		// contact. Both open the number-only history.
		if ((detail == null) || (detail == ContactDetail.DEFAULT)) {
			intent = new Intent(this.host, CallLogWithoutContactActivity.class);
			intent.putExtra("phoneNum", number);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, detail.contactId));
			intent.putExtra("from", "recentcallincontact");
			intent.putExtra("phoneNumber", number);
		}
		intent.putExtra("hasCallLogs", true);
		intent.putExtra("position", ((Integer) values[1]).intValue());
		intent.putExtra("mode", this.host.mMode);
		this.host.startActivity(intent);
	}
}
