/*
 * Forwards content changes to an ObservableListAdapter's onContentChanged, run through the given
 * Handler; deliverSelfNotifications returns true, so changes reported by this observer itself also
 * trigger it.
 */
package com.pribeza.dialer;

import android.database.ContentObserver;
import android.os.Handler;

class AdapterContentObserver extends ContentObserver {
    final ObservableListAdapter adapter;

    AdapterContentObserver(ObservableListAdapter adapter, Handler handler) {
        super(handler);
        this.adapter = adapter;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        adapter.onContentChanged();
    }
}
