/*
 * Extends AsyncQueryHandler, so queries started through its inherited start methods run on a
 * worker thread. onQueryComplete runs back on the handler's thread and forwards token, cookie and
 * cursor to the listener, if the listener is still reachable.
 */
package com.pribeza.dialer.util;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

/**
 * Runs queries off the main thread and hands each result to its listener. The listener is held
 * weakly so a pending query does not keep it alive; a result nobody takes is closed.
 */
public class ContactQueryHandler extends AsyncQueryHandler {
    private final WeakReference listenerRef;

    public ContactQueryHandler(Context context, QueryCompleteListener listener) {
        super(context.getContentResolver());
        this.listenerRef = new WeakReference(listener);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        QueryCompleteListener listener = (QueryCompleteListener) listenerRef.get();
        if (listener == null) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // From here the listener owns the cursor and must close it.
        listener.onQueryComplete(token, cookie, cursor);
    }
}
