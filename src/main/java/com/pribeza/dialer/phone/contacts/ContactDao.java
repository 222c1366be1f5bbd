/*
 * Reads and writes rows of the local person table through the shared database held by
 * ContactDatabase. A lookup by data1 copies the matching row into a ContactInfo. A write keyed by
 * raw_id updates pic_uri and data1 on an existing row, or inserts a new row when none matches.
 */
package com.pribeza.dialer.phone.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ContactDao {
	
	private SQLiteDatabase database;

	public ContactDao() {
		// The handle is fetched once, so createTables or setDatabase must already have run;
		// otherwise the field is null and every query throws NullPointerException.
		this.database = ContactDatabase.getInstance().getDatabase();
	}

	public ContactInfo findByContactId(String contactId) {
		ContactInfo contactInfo = new ContactInfo();
		// A null projection returns all columns, so indexes 0 to 7 follow the table order: id,
		// raw_id, pic_uri, group_id, then data1 to data4.
		Cursor c = database.query("person", null, "data1=?",
				new String[] { String.valueOf(contactId) }, null, null, null);
		// With several matches the last row's values remain, and with none an empty ContactInfo
		// (id 0, all strings null) is returned rather than null.
		while (c.moveToNext()) {
			contactInfo.id = c.getLong(0);
			contactInfo.rawId = c.getString(1);
			contactInfo.picUri = c.getString(2);
			contactInfo.groupId = c.getString(3);
			contactInfo.data1 = c.getString(4);
			contactInfo.data2 = c.getString(5);
			contactInfo.data3 = c.getString(6);
			contactInfo.data4 = c.getString(7);
		}
		if (c != null) {
			c.close();
		}
		Log.d("pop","find person by contact_id:" + contactId + "--->" + contactInfo);
		return contactInfo;
	}

	public void addOrUpdatePicUri(String rawId,String data1,String picUri) {
		Log.d("pop","addOrUpdatePersonPicUri3--> "+rawId+"----"+picUri);
		Cursor c = database.query("person", null, "raw_id=?",
				new String[] { String.valueOf(rawId) }, null, null, null);
		ContentValues values = new ContentValues();
		values.put("pic_uri", picUri);
		values.put("data1", data1);
		// A single lookup by raw_id chooses between update and insert, and the update changes
		// every row with that raw_id.
		if (c.moveToNext()) {
			database.update("person", values, "raw_id=?",
					new String[] { rawId });
		} else {
			// raw_id is added only for an insert, because an update already matches on it.
			values.put("raw_id", rawId);
			database.insert("person", null, values);
		}
		if (c != null) {
			c.close();
		}
	}
}
