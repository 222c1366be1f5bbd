/*
 * Dialer screen: key taps append to the digits field, every change of it reaches afterTextChanged,
 * and the call button dials the typed number. Matches come from a contacts query plus an in-memory
 * list of call-log numbers without repeats, which reloadCallLog refreshes on each resume. A
 * call-state listener is registered in onCreate and removed in onDestroy, and active records
 * whether the screen is between onResume and onPause so isActive can report it.
 */
package com.pribeza.dialer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.a.a_2;

import java.util.ArrayList;

/**
 * The keypad. Every change of the digits goes to the input listener, which shows the contacts
 * and recent numbers that match them, and to the special-code handler.
 */
public class TwelveKeyDialer extends Activity implements TextWatcher {
	/** The digits as the input listener last saw them. */
	String inputText = "";
	private EditText digits;
	/**
	 * Filled by updateSearch: contact entries read as name, two spaces, number; call-log numbers
	 * appear on their own.
	 */
	private ArrayAdapter<String> matches;
	/**
	 * Kept in memory so each search scans the call log without querying it again.
	 */
	private final ArrayList<String> recentNumbers = new ArrayList<String>();
	private a_2 inputListener;
	private PhoneStateWatcher phoneStateWatcher;
	private boolean active;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twelve_key_dialer);
		digits = findViewById(R.id.digits);
		digits.addTextChangedListener(this);
		matches = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.matches)).setAdapter(matches);
		inputListener = new DialerInputListener(this);
		phoneStateWatcher = new PhoneStateWatcher(this);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateWatcher,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		// The call log may have changed while the screen was away, so it is read again and the
		// matches redrawn.
		reloadCallLog(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
	}

	@Override
	protected void onDestroy() {
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateWatcher,
				PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	/** A key types the character in its tag. */
	public void onKeyClick(View key) {
		// The key's tag must be a CharSequence; any other tag type fails the cast.
		digits.append((CharSequence) key.getTag());
	}

	public void onCallClick(View button) {
		String number = digits.getText().toString();
		// An empty field places no call.
		if (!TextUtils.isEmpty(number)) {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)));
		}
	}

	boolean isActive() {
		return active;
	}

	/**
	 * Reads the numbers of the call log again, newest first; refreshSearch also shows the new
	 * matches at once.
	 */
	void reloadCallLog(boolean refreshSearch) {
		recentNumbers.clear();
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER }, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Only the first, and so newest, row of each number is kept; for example, a log of
				// 555, 123, 555 gives [555, 123].
				if (!recentNumbers.contains(cursor.getString(0))) {
					recentNumbers.add(cursor.getString(0));
				}
			}
			cursor.close();
		}
		if (refreshSearch) {
			updateSearch();
		}
	}

	/** Lists the contacts' numbers, then the recent numbers, that hold the typed digits. */
	void updateSearch() {
		// Cleared before the empty check, so deleting every digit also empties the list.
		matches.clear();
		if (TextUtils.isEmpty(inputText)) {
			return;
		}
		ArrayList<String> shown = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, Phone.NUMBER + " LIKE ?",
				new String[] { "%" + inputText + "%" }, Phone.DISPLAY_NAME);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				matches.add(cursor.getString(0) + "  " + cursor.getString(1));
				// Contact numbers are remembered so the call-log pass below doesn't list them a
				// second time.
				shown.add(cursor.getString(1));
			}
			cursor.close();
		}
		for (String number : recentNumbers) {
			// Null numbers from the log are skipped.
			if (number != null && number.contains(inputText) && !shown.contains(number)) {
				matches.add(number);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		// Every edit, whether typing or deleting, passes the full current text to both handlers.
		inputListener.e(text);
		SpecialCharSequenceMgr.handleSpecialCode(this, text, digits);
	}
}
