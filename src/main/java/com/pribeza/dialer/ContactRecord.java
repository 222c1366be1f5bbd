/*
 * Mutable record for one contact entry, starting with id 0, type -1 and maxLines 1.
 */
package com.pribeza.dialer;

import android.net.Uri;

public class ContactRecord {
	public long id = 0L;
	public String number;
	public Uri uri;
	public String name;
	public int type = -1;
	public String label;
	public String cacheKey;
	public long date;
	public int maxLines = 1;
}
