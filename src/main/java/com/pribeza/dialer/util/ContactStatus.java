/*
 * Holds the presence and status of one data row, copied out of the cursor's current row in the
 * constructor, so the object stays usable after the cursor moves on or closes. Callers check
 * isValid before showing the text, and getStatusLabel looks the label up only when asked, using
 * the stored package name and resource id.
 */
package com.pribeza.dialer.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * The presence and status of one data row, read from a row of the data status query: the columns
 * mode, status, status_res_package and status_label.
 */
public class ContactStatus {
    private final int presence;
    private final String status;
    private final String resPackage;
    private final int labelRes;

    public ContactStatus(Cursor cursor) {
        // Reads whatever row the cursor is on now, so the caller must position the cursor before
        // constructing.
        presence = cursor.getInt(cursor.getColumnIndex("mode"));
        status = cursor.getString(cursor.getColumnIndex("status"));
        resPackage = cursor.getString(cursor.getColumnIndex("status_res_package"));
        labelRes = cursor.getInt(cursor.getColumnIndex("status_label"));
    }

    /**
     * A StatusUpdates presence value; 0 (offline) when the row has none.
     */
    public int getPresence() {
        return presence;
    }

    /**
     * True when there is status text to show.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(status);
    }

    public CharSequence getStatus() {
        return status;
    }

    /**
     * The label of the status's source, from the package that posted it; null when it has none.
     */
    public CharSequence getStatusLabel(Context context) {
        // The lookup needs both values; a label id of 0 means the row names no label.
        if (resPackage == null || labelRes == 0) {
            return null;
        }
        return context.getPackageManager().getText(resPackage, labelRes, null);
    }
}
