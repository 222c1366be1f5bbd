// Stand-in for the device's SIM contacts provider (authority icc): the SIM's abbreviated dialing
// numbers at content://icc/adn, in SIM order, kept in SQLite. Rows go in as the platform takes
// them, with the name under "tag" (or "name") and "number".
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class IccProviderStub extends ContentProvider {
    private static final int ADN = 1;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("icc", "adn", ADN);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE adn (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT,"
                        + " emails TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static void check(Uri uri) {
        if (MATCHER.match(uri) != ADN) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        Cursor c = helper.getReadableDatabase().query("adn", projection, selection, selectionArgs, null, null,
                sortOrder == null ? "_id" : sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        check(uri);
        return "vnd.android.cursor.dir/sim-contact";
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        check(uri);
        ContentValues values = new ContentValues(initialValues);
        if (values.containsKey("tag")) {
            values.put("name", values.getAsString("tag"));
            values.remove("tag");
        }
        long id = helper.getWritableDatabase().insertOrThrow("adn", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Throws on every update, unlike the platform provider, which edits an existing SIM entry.
        throw new UnsupportedOperationException("Cannot update " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        int count = helper.getWritableDatabase().delete("adn", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
