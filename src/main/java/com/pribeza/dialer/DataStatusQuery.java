/*
 * Lists the columns read when querying a contact data row for its presence and status, with the
 * row id first.
 */
package com.pribeza.dialer;

import android.provider.ContactsContract.Data;

interface DataStatusQuery {

    /**
     * Column 0 is the data row's _id; the rest are read by name by ContactStatus.
     */
    String[] PROJECTION = {
            Data._ID,
            Data.PRESENCE,
            Data.STATUS,
            Data.STATUS_RES_PACKAGE,
            Data.STATUS_LABEL
    };

}
