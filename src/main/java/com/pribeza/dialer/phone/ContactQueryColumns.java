/*
 * Column list for the contact lookup: id, lookup key and photo id, in that order.
 */
package com.pribeza.dialer.phone;

import android.provider.ContactsContract.Contacts;

interface ContactQueryColumns {
		
	String[] projection = {
            Contacts._ID,
            Contacts.LOOKUP_KEY,
            Contacts.PHOTO_ID
    };

}
