/*
 * Turns a cursor of raw contact entity rows into a list of Entity objects on a background thread.
 * On the main thread it then copies them into the list passed in and lets the activity decide
 * whether to rebuild its screen. The task owns the cursor from construction, and the cursor is
 * closed when reading ends, even on failure.
 */
package com.pribeza.dialer;

import android.content.EntityIterator;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;

/**
 * Reads the raw contact entity rows into Entity objects off the main thread and closes the cursor.
 * On the main thread they replace the activity's entities, which may then rebuild its list.
 */
class ContactEntitiesLoader extends AsyncTask<Void, Void, ArrayList> {
    final ViewContactActivity activity;
    final Cursor cursor;
    final ArrayList entities;

    ContactEntitiesLoader(ViewContactActivity activity, Cursor cursor, ArrayList entities) {
        this.activity = activity;
        this.cursor = cursor;
        this.entities = entities;
    }

    @Override
    protected ArrayList doInBackground(Void... params) {
        ArrayList loaded = new ArrayList();
        EntityIterator iterator = RawContacts.newEntityIterator(cursor);
        try {
            while (iterator.hasNext()) {
                loaded.add(iterator.next());
            }
        } finally {
            // Closes the cursor too.
            iterator.close();
        }
        return loaded;
    }

    @Override
    protected void onPostExecute(ArrayList loaded) {
        // The list is refilled in place rather than replaced, so whoever passed it in sees the new
        // rows through the reference it already holds.
        entities.clear();
        entities.addAll(loaded);
        // The flag is set before maybeRebuildList so the rebuild check sees the entities as
        // loaded.
        activity.entitiesLoaded = true;
        activity.maybeRebuildList();
    }
}
