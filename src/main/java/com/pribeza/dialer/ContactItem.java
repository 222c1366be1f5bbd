/*
 * Plain data holder with no behaviour: an icon resource id and three texts for one row.
 */
package com.pribeza.dialer;

/**
 * One row of ContactItemAdapter.
 */
class ContactItem {
	int icon;
	CharSequence text;
	CharSequence label;
	CharSequence number;
}
