/*
 * Mutable holder for one contact's name, number, label, type, id and lookup key; DEFAULT is a
 * shared, reassignable instance.
 */
package com.pribeza.dialer;

final class ContactDetail {
    public static ContactDetail DEFAULT = new ContactDetail();
    public String label;
    public String name;
    public String number;
    public int type;
    public long contactId;
    public String lookupKey;
}
