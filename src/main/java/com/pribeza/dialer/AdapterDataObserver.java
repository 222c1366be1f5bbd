/*
 * Relays data-set events to an ObservableListAdapter, mapping onChanged to notifyDataSetChanged
 * and onInvalidated to notifyDataSetInvalidated, so the adapter's own observers hear of them.
 */
package com.pribeza.dialer;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {
    final ObservableListAdapter adapter;

    AdapterDataObserver(ObservableListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        adapter.notifyDataSetInvalidated();
    }
}
