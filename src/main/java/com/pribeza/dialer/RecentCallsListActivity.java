/*
 * Shows the call log as a list, filtered to all or missed calls by the action bar, and places
 * calls from it. Each onResume clears the adapter's contact cache, starts an async query (token
 * 53) and an async update (token 54) that clears the new flag on missed calls. Action bar clicks
 * open a clear-log confirm dialog, toggle the list's edit mode, or re-read the filter and requery.
 * The call key places a call to the selected row unless a call is already active; holding it past
 * the long-press timeout starts voice command instead.
 */
package com.pribeza.dialer;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ListView;

import com.android.internal.telephony.ITelephony;
import com.pribeza.dialer.ui.OptionsDialog;
import com.pribeza.dialer.ui.RecentCallListItem;
import com.pribeza.dialer.ui.widget.AppleStyleListView;

import java.util.Date;
import java.util.Locale;

public class RecentCallsListActivity extends ListActivity implements
		View.OnClickListener, View.OnCreateContextMenuListener {
	/**
	 * Static, so shared by every instance; formatType stays -1 until formatNumber first asks for
	 * the locale's format type.
	 */
	private static final SpannableStringBuilder formatBuffer = new SpannableStringBuilder();
	private static int formatType = -1;
	/**
	 * "misscalls" selects the missed-only query; any other value, including null, queries all
	 * calls.
	 */
	private String callFilter;
	private EasyFreeView drawerView;
	CallLogAdapter callLogAdapter;
	String voiceMailNumber;
	AppleStyleListView listView;
	ApplicationBar actionBar;
	private CallLogQueryHandler queryHandler;
	/**
	 * Set by reloadCalls: 1 for the missed filter, 0 otherwise.
	 */
	int mMode;

	/**
	 * Read by position: index 1 is the number and index 4 the call type in placeCallAt.
	 */
	static final String[] CALL_LOG_PROJECTION = { "_id", "number", "date",
			"duration", "type", "name", "numbertype", "numberlabel" };
	/**
	 * Index 4, the matched number, is what lookupContactNumber returns.
	 */
	static final String[] PHONE_LOOKUP_PROJECTION = { "_id", "display_name",
			"type", "label", "number" };

	final void reloadCalls() {
		this.callLogAdapter.setLoading(true);
		// Cancelling the pending token-53 query first means a result for the old filter is not
		// delivered after the new one starts.
		this.queryHandler.cancelOperation(53);
		if ((this.callFilter != null) && (this.callFilter.equals("misscalls"))) {
			// type=3 is CallLog.Calls.MISSED_TYPE; both queries list newest calls first.
			this.queryHandler.startQuery(53, null,
					android.provider.CallLog.Calls.CONTENT_URI,
					CALL_LOG_PROJECTION, "type=3", null, "date DESC");
			this.mMode = 1;
		} else {
			this.queryHandler.startQuery(53, null,
					android.provider.CallLog.Calls.CONTENT_URI,
					CALL_LOG_PROJECTION, null, null, "date DESC");
			this.mMode = 0;
		}
	}

	final String formatNumber(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber))
			return "";
		if (formatType == -1) {
			formatType = PhoneNumberUtils.getFormatTypeForLocale(Locale
					.getDefault());
		}
		// The shared buffer is cleared before each use, so earlier numbers never leak into the
		// result.
		formatBuffer.clear();
		formatBuffer.append(phoneNumber);
		PhoneNumberUtils.formatNumber(formatBuffer, formatType);
		return formatBuffer.toString();
	}

	/**
	 * Prefers the adapter's cached contact number unless the entry is missing or DEFAULT, else
	 * asks PhoneLookup; any exception leaves the result null.
	 */
	private String lookupContactNumber(String phoneNumber) {
		String result = null;
		ContactDetail detail = (ContactDetail) this.callLogAdapter.contactCache
				.get(phoneNumber);
		if ((detail != null) && (detail != ContactDetail.DEFAULT)) {
			result = detail.number;
		} else {
			try {
				Uri phoneLookupUri = Uri.withAppendedPath(
						ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						phoneNumber);

				Cursor phoneCursor = getContentResolver().query(phoneLookupUri,
						PHONE_LOOKUP_PROJECTION, null, null, null);
				if (phoneCursor != null) {
					if (phoneCursor.moveToFirst()) {
						result = phoneCursor.getString(4);
					}
					phoneCursor.close();
				}
			} catch (Exception ex) {
			}
		}
		// Keeps the dialed number when lookup found nothing, or found a number without "+" that is
		// no longer; for "5551234", a contact "5551234" keeps the original but "+15551234"
		// replaces it.
		if ((TextUtils.isEmpty(result))
				|| ((!result.startsWith("+")) && (result.length() <= phoneNumber
						.length())))
			result = phoneNumber;
		return result;
	}

	private void placeCallAt(int index) {
		// A negative position, such as -1 when nothing is selected, falls back to the first row.
		if (index < 0)
			index = 0;
		Cursor cursor = this.callLogAdapter.getCursor();
		if ((cursor != null) && (cursor.moveToPosition(index))) {
			String number = cursor.getString(1);
			// Rows whose number is empty or one of -1, -2 or -3 place no call.
			if ((!TextUtils.isEmpty(number)) && (!number.equals("-1"))
					&& (!number.equals("-2")) && (!number.equals("-3"))) {
				int callType = cursor.getInt(4);
				// Only incoming or missed numbers lacking "+" are swapped for a contact number
				// through lookupContactNumber.
				if ((!number.startsWith("+")) && ((callType == CallLog.Calls.INCOMING_TYPE) || (callType == CallLog.Calls.MISSED_TYPE)))
					number = lookupContactNumber(number);
				Intent intent = new Intent("android.intent.action.CALL", Uri
						.fromParts("tel", number, null));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(intent);
			}
		}
	}

	private void markMissedCallsRead() {
		// Matches missed calls still flagged new=1 and sets new to 0 asynchronously under token
		// 54.
		StringBuilder whereClause = new StringBuilder()
				.append("type=").append(CallLog.Calls.MISSED_TYPE)
				.append(" AND new=").append(1);
		ContentValues values = new ContentValues(1);
		values.put("new", "0");
		this.queryHandler.startUpdate(54, null,
				android.provider.CallLog.Calls.CONTENT_URI, values, whereClause.toString(),
				null);
	}

	/**
	 * Runs synchronously on the calling thread; any filter other than these two deletes nothing.
	 */
	final void deleteCallLog() {
		if ("allcalls".equals(this.callFilter)) {
			getContentResolver().delete(android.provider.CallLog.Calls.CONTENT_URI, null, null);
		} else if ("misscalls".equals(this.callFilter)) {
			getContentResolver().delete(android.provider.CallLog.Calls.CONTENT_URI, "type=3", null);
		}
	}

	/**
	 * Checks in order: today gives a relative span, yesterday a string resource, two to six days
	 * back the weekday, another year the locale date format, else month and day. A call three days
	 * ago matches the loop at i=3 and shows its weekday.
	 */
	public CharSequence formatCallDate(Resources resources, long date) {
		long now = System.currentTimeMillis();
		Time then = new Time();
		Time nowTime = new Time();
		nowTime.set(now);
		then.set(date);

		Time yesterday = new Time();
		// Comparing year, month and day of a time 24 hours back ignores the time of day within the
		// previous day.
		yesterday.set(now - DateUtils.DAY_IN_MILLIS);
		if (DateUtils.isToday(date)) {
			return DateUtils.getRelativeTimeSpanString(this, date);
		}
		if ((yesterday.year == then.year) && (yesterday.month == then.month)
				&& (yesterday.monthDay == then.monthDay)) {
			return resources.getString(2131427936);
		}
		Time tempTime = new Time();
		for (int i = 2; i < 7; i++) {
			tempTime.set(now - i * DateUtils.DAY_IN_MILLIS);
			if ((tempTime.year == then.year) && (tempTime.month == then.month)
					&& (tempTime.monthDay == then.monthDay)) {
				return DateUtils.formatDateTime(this, date, DateUtils.FORMAT_SHOW_WEEKDAY);
			}
		}
		if (then.year != nowTime.year) {
			return DateFormat.getDateFormat(this).format(new Date(date));
		}
		return DateUtils.formatDateTime(this, date, DateUtils.FORMAT_SHOW_DATE);
	}

	public void onBackPressed() {
		// Back closes a visible drawer first and leaves the activity only when it is hidden.
		if (this.drawerView.getVisibility() == View.VISIBLE)
			this.drawerView.setVisibility(View.GONE);
		else
			super.onBackPressed();
	}

	public void onClick(View view) {
		// This button opens the confirm dialog only while its label equals that string; the
		// dialog's confirm listener does the clearing.
		if (view.getId() == 2131165211) {
			Button leftButton = (Button) view;
			if (leftButton.getText().equals(getString(2131427871))) {
				ClearCallsListener deleteClickListener = new ClearCallsListener(
						this);

				OptionsDialog dialog = new OptionsDialog(this);
				dialog.setConfirmText(2131427617);
				dialog.setCancelText(android.R.string.cancel);

				dialog.setOnConfirmListener(deleteClickListener);

				dialog.show();
			}
		} else {
			if (view.getId() == 2131165214) {
				Button rightButton = (Button) view;
				// The label picks which pair to apply: bar style 18 with list mode 2, or back to
				// style 2 with mode 0.
				if (rightButton.getText().equals(getString(2131427856))) {
					this.actionBar.setBarStyle(18);
					this.listView.setMode(2);
				} else {
					this.actionBar.setBarStyle(2);
					this.listView.setMode(0);
				}
			} else {
				// Any other clicked view leaves a non-zero list mode, resetting edit state first,
				// then requeries with the bar's current filter.
				if (this.listView.getMode() != 0) {
					this.listView.resetEditState();
					this.listView.setMode(0);
					this.actionBar.setBarStyle(2);
				}
				this.callFilter = this.actionBar.getActiveFilter();
				reloadCalls();
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(2130968647);
		this.drawerView = findViewById(2131165277);
		setDefaultKeyMode(DEFAULT_KEYS_DIALER);
		// The layout's list must be an AppleStyleListView or this cast throws.
		this.listView = ((AppleStyleListView) getListView());
		this.callLogAdapter = new CallLogAdapter(this);
		setListAdapter(this.callLogAdapter);

		TelephonyManager phoneManager = (TelephonyManager) getSystemService("phone");

		this.voiceMailNumber = phoneManager.getVoiceMailNumber();

		this.queryHandler = new CallLogQueryHandler(this);

		this.actionBar = findViewById(2131165273);

		// The filter is read from the action bar once here and again on each click that requeries.
		this.callFilter = this.actionBar.getActiveFilter();

		this.actionBar.setCenterLeftClickListener(this);
		this.actionBar.setCenterRightClickListener(this);
		this.actionBar.setRightClickListener(this);
		this.actionBar.setLeftClickListener(this);
		// Resetting the static format type makes formatNumber read the locale again for this
		// instance.
		formatType = -1;
	}

	protected void onDestroy() {
		super.onDestroy();
		this.callLogAdapter.stopRequestProcessing();
		// Dropping the cursor lets the adapter close it and stop using it after destroy.
		this.callLogAdapter.changeCursor(null);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
			// Held at least the long-press timeout, the key starts voice command; a missing
			// handler is ignored.
			if (SystemClock.uptimeMillis() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
				Intent intent = new Intent("android.intent.action.VOICE_COMMAND");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
				break;
			}
			// a short press falls through and toggles the drawer like the menu key
		case KeyEvent.KEYCODE_MENU:
			this.drawerView.toggle();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
			try {
				// If the phone service exists and a call is active, the key gets default handling;
				// a RuntimeException here still falls through to placing a call.
				ITelephony phone = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));
				if ((phone != null) && getSystemService(TelecomManager.class).isInCall()) {
					return super.onKeyUp(keyCode, event);
				}
			} catch (RuntimeException re) {
			}
			placeCallAt(getListView().getSelectedItemPosition());
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The child index is the adapter position minus the first visible position, since
		// getChildAt counts only on-screen rows.
		Object[] values = (Object[]) ((RecentCallListItem) l
				.getChildAt(position - l.getFirstVisiblePosition()).getTag())
				.getContentView().getTag();

		String number = (String) values[0];
		// Index 3 must hold a non-null Long, or this cast and unboxing throw.
		long callId = (Long) values[3];
		if (!TextUtils.isEmpty(number)) {
			Uri callUri = Uri.fromParts("tel", number, null);

			Intent intent = new Intent("android.intent.action.CALL", callUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	protected void onPause() {
		super.onPause();
		// Leaving the screen resets list mode 0 and stops adapter requests, and hides the drawer.
		this.listView.setMode(0);
		this.callLogAdapter.stopRequestProcessing();
		if (this.drawerView.getVisibility() == View.VISIBLE)
			this.drawerView.setVisibility(View.GONE);
	}

	protected void onResume() {
		if (this.callLogAdapter != null)
			this.callLogAdapter.clearCache();
		reloadCalls();
		markMissedCallsRead();
		super.onResume();
		this.actionBar.setBarStyle(2);
		// Clears the adapter's pending item on every resume.
		this.callLogAdapter.pendingItem = null;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void startSearch(String initialQuery, boolean selectInitialQuery,
			Bundle appSearchData, boolean globalSearch) {
		// Only global searches go to the system; local ones pass the query text to NoticeHelper.
		if (globalSearch) {
			super.startSearch(initialQuery, selectInitialQuery, appSearchData,
					globalSearch);
		} else
			NoticeHelper.showNotice(this, initialQuery);
	}
}
