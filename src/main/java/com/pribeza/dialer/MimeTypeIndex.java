package com.pribeza.dialer;

import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

/**
 * Defines data item sort order between items of the same type.
 */
public final class MimeTypeIndex {
    private MimeTypeIndex() {
    }

    /**
     * Entries are data kind codes in display order, and a code's position is its rank. For
     * example, kind 2 ranks ahead of kind 1.
     */
    private static final int[] phoneOrder = {
        Phone.TYPE_CUSTOM,
        Phone.TYPE_MOBILE,
        Phone.TYPE_HOME,
        Phone.TYPE_WORK,
        Phone.TYPE_OTHER,
        Phone.TYPE_FAX_HOME,
        Phone.TYPE_FAX_WORK,
        Phone.TYPE_PAGER,
    };

    private static final int[] emailOrder = {
        Email.TYPE_CUSTOM,
        Email.TYPE_HOME,
        Email.TYPE_WORK,
        Email.TYPE_OTHER,
    };

    private static final int[] postalOrder = {
        StructuredPostal.TYPE_CUSTOM,
        StructuredPostal.TYPE_HOME,
        StructuredPostal.TYPE_WORK,
        StructuredPostal.TYPE_OTHER,
    };

    private static final int[] imOrder = {
        Im.TYPE_CUSTOM,
        Im.TYPE_HOME,
        Im.TYPE_WORK,
        Im.TYPE_OTHER,
    };

    private static final int[] organizationOrder = {
        Organization.TYPE_CUSTOM,
        Organization.TYPE_WORK,
        Organization.TYPE_OTHER,
    };

    /**
     * Returns the array defining ordering of data item types.
     */
    private static int[] orderForMimeType(String mimeType) {
        // mimeType must not be null, since equals is called on it.
        if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
            return phoneOrder;
        } else if (mimeType.equals("vnd.android.cursor.item/sms-address")) {
            return phoneOrder;
        } else if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
            return emailOrder;
        } else if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {
            return postalOrder;
        } else if (mimeType.equals(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)) {
            return imOrder;
        } else if (mimeType.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
            return organizationOrder;
        } else {
            return null;
        }
    }

    /**
     * Returns an integer representing the position of a given data item
     * within the standard order for data items of the same mime type.
     *
     * @param mimeType the mime type, such as Phone.CONTENT_ITEM_TYPE
     * @param dataKind the data kind within the mime type
     * @return an index in the range 0..size-1, or -1 if the mime type is unknown,
     *    or count if the data kind value is not in the order
     */
    public static int indexInOrder(String mimeType, int dataKind) {
        // Example for phones: kind 7 gives 4, and unlisted kind 9 gives 8, so it sorts after every
        // listed kind. An unknown mime type gives -1.
        int[] order = orderForMimeType(mimeType);
        if (order != null) {
            for (int i = 0; i < order.length; i++) {
                if (order[i] == dataKind) return i;
            }
            return order.length;
        } else {
            return -1;
        }
    }
}
