/*
 * Takes the answer to a query started with an AdnQueryCookie as its cookie. The cookie's
 * progressDialog and textField are used without null checks, so both must be set before the query
 * can complete.
 */
package com.pribeza.dialer;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

/**
 * Reads the SIM's contacts and puts the number of the one at the cookie's index into its field.
 */
class AdnQueryHandler extends AsyncQueryHandler {

	AdnQueryHandler(ContentResolver resolver) {
		super(resolver);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		AdnQueryCookie query = (AdnQueryCookie) cookie;
		// The dialog is dismissed before the cursor is checked, so it closes even for a null
		// cursor. For an index past the last row it also closes, and the field keeps its old text.
		query.progressDialog.dismiss();
		if (cursor != null) {
			// The projection holds only the number column.
			if (cursor.moveToPosition(query.contactIndex)) {
				query.textField.setText(cursor.getString(0));
			}
			cursor.close();
		}
	}
}
