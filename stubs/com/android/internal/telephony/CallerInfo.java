// Stand-in for the platform's hidden CallerInfo, which Android 15 no longer has: the contact
// behind a PhoneLookup filter URI, read from the contacts provider.
package com.android.internal.telephony;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

public class CallerInfo {
	public boolean contactExists;
	public String name;
	public String phoneLabel;
	public long person_id;

	public static CallerInfo getCallerInfo(Context context, Uri contactRef) {
		CallerInfo info = new CallerInfo();
		Cursor cursor = context.getContentResolver().query(contactRef,
				new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.TYPE, PhoneLookup.LABEL },
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Reads only id, name and label; the platform class also fills the phone number
				// and more.
				info.contactExists = true;
				info.person_id = cursor.getLong(0);
				info.name = cursor.getString(1);
				info.phoneLabel = Phone.getTypeLabel(context.getResources(), cursor.getInt(2),
						cursor.getString(3)).toString();
			}
			cursor.close();
		}
		return info;
	}
}
