/*
 * Listens for content changes on behalf of ViewContactActivity. Every notification calls
 * reloadContact, including self-caused ones since selfChange is ignored, and ContentObserver
 * delivers it on the given handler's thread.
 */
package com.pribeza.dialer;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reloads the shown contact whenever its row changes.
 */
class ContactDataObserver extends ContentObserver {
    final ViewContactActivity activity;

    ContactDataObserver(ViewContactActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        activity.reloadContact();
    }
}
