/*
 * Callback for an asynchronous query's result, tied back to its request by token and cookie.
 */
package com.pribeza.dialer.util;

import android.database.Cursor;

/**
 * Takes the results of a ContactQueryHandler; the cursor becomes the listener's.
 */
public interface QueryCompleteListener {
    void onQueryComplete(int token, Object cookie, Cursor cursor);
}
