// Stand-in for the device's contacts provider (authority com.android.contacts, the platform's
// ContactsContract): contacts, raw_contacts, data (and its phone view), raw_contacts_entity,
// phone_lookup, groups, settings, aggregation_exceptions and status_updates, kept in SQLite.
// A raw contact gets a contact of its own and joins another only through an aggregation
// exception; a contact's name, photo, lookup key and options are derived from its raw contacts.
package host;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.DisplayNameSources;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsProviderStub extends ContentProvider {
    private static final int CONTACTS = 1, CONTACTS_ID = 2, CONTACTS_ID_DATA = 3, CONTACTS_ID_PHOTO = 4,
            CONTACTS_LOOKUP = 5, CONTACTS_LOOKUP_ID = 6, CONTACTS_FILTER = 7, RAW_CONTACTS = 8,
            RAW_CONTACTS_ID = 9, RAW_CONTACTS_ID_DATA = 10, RAW_CONTACTS_ENTITY = 11, DATA = 12, DATA_ID = 13,
            PHONES = 14, PHONES_ID = 15, PHONES_FILTER = 16, PHONE_LOOKUP = 17, GROUPS = 18, GROUPS_ID = 19,
            SETTINGS = 20, AGGREGATION_EXCEPTIONS = 21, STATUS_UPDATES = 22, CONTACTS_LOOKUP_ID_DATA = 23,
            CONTACTS_LOOKUP_ID_PHOTO = 24;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String authority = ContactsContract.AUTHORITY;
        MATCHER.addURI(authority, "contacts", CONTACTS);
        MATCHER.addURI(authority, "contacts/#", CONTACTS_ID);
        MATCHER.addURI(authority, "contacts/#/data", CONTACTS_ID_DATA);
        MATCHER.addURI(authority, "contacts/#/photo", CONTACTS_ID_PHOTO);
        MATCHER.addURI(authority, "contacts/lookup/*", CONTACTS_LOOKUP);
        MATCHER.addURI(authority, "contacts/lookup/*/#", CONTACTS_LOOKUP_ID);
        MATCHER.addURI(authority, "contacts/lookup/*/#/data", CONTACTS_LOOKUP_ID_DATA);
        MATCHER.addURI(authority, "contacts/lookup/*/#/photo", CONTACTS_LOOKUP_ID_PHOTO);
        MATCHER.addURI(authority, "contacts/filter", CONTACTS_FILTER);
        MATCHER.addURI(authority, "contacts/filter/*", CONTACTS_FILTER);
        MATCHER.addURI(authority, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(authority, "raw_contacts/#", RAW_CONTACTS_ID);
        MATCHER.addURI(authority, "raw_contacts/#/data", RAW_CONTACTS_ID_DATA);
        MATCHER.addURI(authority, "raw_contact_entities", RAW_CONTACTS_ENTITY);
        MATCHER.addURI(authority, "data", DATA);
        MATCHER.addURI(authority, "data/#", DATA_ID);
        MATCHER.addURI(authority, "data/phones", PHONES);
        MATCHER.addURI(authority, "data/phones/#", PHONES_ID);
        MATCHER.addURI(authority, "data/phones/filter", PHONES_FILTER);
        MATCHER.addURI(authority, "data/phones/filter/*", PHONES_FILTER);
        MATCHER.addURI(authority, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(authority, "groups", GROUPS);
        MATCHER.addURI(authority, "groups/#", GROUPS_ID);
        MATCHER.addURI(authority, "settings", SETTINGS);
        MATCHER.addURI(authority, "aggregation_exceptions", AGGREGATION_EXCEPTIONS);
        MATCHER.addURI(authority, "status_updates", STATUS_UPDATES);
    }

    private static final String DATA_COLUMNS = "data1, data2, data3, data4, data5, data6, data7, data8, data9,"
            + " data10, data11, data12, data13, data14, data15, data_sync1, data_sync2, data_sync3, data_sync4";
    private static final String RAW_CONTACT_COLUMNS = "account_name, account_type, data_set, sourceid,"
            + " version, dirty, deleted, is_restricted, sync1, sync2, sync3, sync4";
    private static final String STATUS_COLUMNS = "mode, chat_capability, status, status_res_package,"
            + " status_label, status_icon, status_ts";

    private SQLiteOpenHelper helper;
    // URIs written since the last notification; sent when the write (or the whole batch) is done.
    private final Set<Uri> changed = new LinkedHashSet<Uri>();
    private boolean inBatch;

    @Override
    public boolean onCreate() {
        // A null name makes this an in-memory database, so contacts last only while the process
        // runs; the platform's contacts provider keeps them on disk.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " name_raw_contact_id INTEGER, display_name TEXT,"
                        + " display_name_source INTEGER NOT NULL DEFAULT 0, photo_id INTEGER, lookup TEXT,"
                        + " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
                        + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER,"
                        + " starred INTEGER NOT NULL DEFAULT 0, has_phone_number INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT,"
                        + " version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
                        + " deleted INTEGER NOT NULL DEFAULT 0, is_restricted INTEGER NOT NULL DEFAULT 0,"
                        + " aggregation_mode INTEGER NOT NULL DEFAULT 0, display_name TEXT,"
                        + " display_name_source INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT,"
                        + " send_to_voicemail INTEGER NOT NULL DEFAULT 0, times_contacted INTEGER NOT NULL DEFAULT 0,"
                        + " last_time_contacted INTEGER, starred INTEGER NOT NULL DEFAULT 0,"
                        + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, res_package TEXT,"
                        + " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0,"
                        + " data_version INTEGER NOT NULL DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT,"
                        + " data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT,"
                        + " data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB, data_sync1 TEXT, data_sync2 TEXT,"
                        + " data_sync3 TEXT, data_sync4 TEXT)");
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                        + " account_type TEXT, data_set TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
                        + " dirty INTEGER NOT NULL DEFAULT 0, title TEXT, title_res INTEGER, res_package TEXT,"
                        + " notes TEXT, system_id TEXT, deleted INTEGER NOT NULL DEFAULT 0,"
                        + " group_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1,"
                        + " auto_add INTEGER NOT NULL DEFAULT 0, favorites INTEGER NOT NULL DEFAULT 0,"
                        + " group_is_read_only INTEGER NOT NULL DEFAULT 0,"
                        + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
                db.execSQL("CREATE TABLE settings (account_name TEXT, account_type TEXT, data_set TEXT,"
                        + " ungrouped_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1,"
                        + " PRIMARY KEY (account_name, account_type) ON CONFLICT REPLACE)");
                db.execSQL("CREATE TABLE aggregation_exceptions (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " type INTEGER NOT NULL, raw_contact_id1 INTEGER, raw_contact_id2 INTEGER,"
                        + " UNIQUE (raw_contact_id1, raw_contact_id2) ON CONFLICT REPLACE)");
                db.execSQL("CREATE TABLE status_updates (presence_data_id INTEGER PRIMARY KEY ON CONFLICT REPLACE,"
                        + " mode INTEGER, chat_capability INTEGER, status TEXT, status_res_package TEXT,"
                        + " status_label INTEGER, status_icon INTEGER, status_ts INTEGER)");

                // A raw contact is visible when it has no account, when it is in no group and its
                // account's settings show ungrouped contacts, or when one of its groups is visible.
                String rawVisible = "(CASE WHEN r.account_name IS NULL AND r.account_type IS NULL THEN 1"
                        + " WHEN NOT EXISTS (SELECT 1 FROM data m WHERE m.raw_contact_id = r._id AND m.mimetype = '"
                        + GroupMembership.CONTENT_ITEM_TYPE + "')"
                        + " THEN COALESCE((SELECT s.ungrouped_visible FROM settings s WHERE s.account_name = r.account_name"
                        + " AND s.account_type = r.account_type), 0)"
                        + " ELSE EXISTS (SELECT 1 FROM data m JOIN groups g ON g._id = m.data1 WHERE m.raw_contact_id = r._id"
                        + " AND m.mimetype = '" + GroupMembership.CONTENT_ITEM_TYPE + "' AND g.group_visible = 1) END)";
                // The contact's status is the latest one among its data rows.
                StringBuilder contactStatus = new StringBuilder();
                for (String column : STATUS_COLUMNS.split(", ")) {
                    contactStatus.append(", (SELECT u.").append(column).append(" FROM status_updates u")
                            .append(" JOIN data d ON d._id = u.presence_data_id JOIN raw_contacts r ON r._id = d.raw_contact_id")
                            .append(" WHERE r.contact_id = c._id ORDER BY ")
                            .append(column.equals("mode") ? "u.mode DESC" : "u.status_ts DESC")
                            .append(" LIMIT 1) AS contact_").append(column.equals("mode") ? "presence" : column);
                }
                // Here display_name_alt, sort_key and sort_key_alt all repeat display_name, and
                // there are no photo_uri or photo_thumb_uri columns. The platform derives a
                // family-name-first form and locale-aware sort keys, and gives the photo URIs.
                db.execSQL("CREATE VIEW view_contacts AS SELECT c._id AS _id, c.lookup AS lookup,"
                        + " c.display_name AS display_name, c.display_name AS display_name_alt,"
                        + " c.display_name AS sort_key, c.display_name AS sort_key_alt,"
                        + " c.display_name_source AS display_name_source, c.name_raw_contact_id AS name_raw_contact_id,"
                        + " c.photo_id AS photo_id, c.custom_ringtone AS custom_ringtone,"
                        + " c.send_to_voicemail AS send_to_voicemail, c.times_contacted AS times_contacted,"
                        + " c.last_time_contacted AS last_time_contacted, c.starred AS starred,"
                        + " c.has_phone_number AS has_phone_number,"
                        + " (SELECT MAX(" + rawVisible + ") FROM raw_contacts r WHERE r.contact_id = c._id) AS in_visible_group"
                        + contactStatus + " FROM contacts c");
                db.execSQL("CREATE VIEW view_raw_contacts AS SELECT _id, contact_id, " + RAW_CONTACT_COLUMNS
                        + ", aggregation_mode, display_name, display_name_source, custom_ringtone, send_to_voicemail,"
                        + " times_contacted, last_time_contacted, starred FROM raw_contacts");
                String groupSourceId = "(SELECT g.sourceid FROM groups g WHERE d.mimetype = '"
                        + GroupMembership.CONTENT_ITEM_TYPE + "' AND g._id = d.data1) AS group_sourceid";
                db.execSQL("CREATE VIEW view_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
                        + " d.mimetype AS mimetype, d.res_package AS res_package, d.is_primary AS is_primary,"
                        + " d.is_super_primary AS is_super_primary, d.data_version AS data_version, "
                        + DATA_COLUMNS + ", " + groupSourceId + ", r.contact_id AS contact_id,"
                        + " r.account_name AS account_name, r.account_type AS account_type, r.data_set AS data_set,"
                        + " r.sourceid AS sourceid, r.version AS version, r.dirty AS dirty,"
                        + " c.lookup AS lookup, c.display_name AS display_name, c.display_name_source AS display_name_source,"
                        + " c.name_raw_contact_id AS name_raw_contact_id, c.photo_id AS photo_id,"
                        + " c.custom_ringtone AS custom_ringtone, c.send_to_voicemail AS send_to_voicemail,"
                        + " c.times_contacted AS times_contacted, c.last_time_contacted AS last_time_contacted,"
                        + " c.starred AS starred, c.has_phone_number AS has_phone_number, c.in_visible_group AS in_visible_group,"
                        + " c.contact_presence AS contact_presence, c.contact_status AS contact_status, "
                        + STATUS_COLUMNS
                        + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                        + " JOIN view_contacts c ON c._id = r.contact_id"
                        + " LEFT JOIN status_updates u ON u.presence_data_id = d._id");
                // One row per data item, and one with null data for a raw contact without any.
                db.execSQL("CREATE VIEW view_entities AS SELECT r._id AS _id, r.contact_id AS contact_id, "
                        + RAW_CONTACT_COLUMNS + ", r.starred AS starred, d._id AS data_id, d.mimetype AS mimetype,"
                        + " d.res_package AS res_package, d.is_primary AS is_primary, d.is_super_primary AS is_super_primary,"
                        + " d.data_version AS data_version, " + DATA_COLUMNS + ", " + groupSourceId
                        + " FROM raw_contacts r LEFT JOIN data d ON d.raw_contact_id = r._id");
                db.execSQL("CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, contact_id, _id AS data_id,"
                        + " lookup, display_name, photo_id, in_visible_group, has_phone_number, custom_ringtone,"
                        + " send_to_voicemail, times_contacted, last_time_contacted, starred, contact_presence,"
                        + " contact_status, data1 AS number, data2 AS type, data3 AS label, data4 AS normalized_number"
                        + " FROM view_data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The view or table a URI reads, with the rows it narrows to. */
    private static final class Source {
        String table;
        String where;
        final List<String> args = new ArrayList<String>();

        Source(String table, String where, Object... args) {
            this.table = table;
            this.where = where;
            for (Object arg : args) {
                this.args.add(String.valueOf(arg));
            }
        }

        String where(String selection) {
            if (TextUtils.isEmpty(selection)) {
                return where;
            }
            return where == null ? selection : "(" + where + ") AND (" + selection + ")";
        }

        String[] args(String[] selectionArgs) {
            List<String> all = new ArrayList<String>(args);
            if (selectionArgs != null) {
                for (String arg : selectionArgs) {
                    all.add(arg);
                }
            }
            return all.toArray(new String[all.size()]);
        }
    }

    private Source source(int match, Uri uri) {
        List<String> segments = uri.getPathSegments();
        switch (match) {
            case CONTACTS:
                return new Source("view_contacts", null);
            case CONTACTS_ID:
                return new Source("view_contacts", "_id=?", segments.get(1));
            case CONTACTS_LOOKUP:
                return new Source("view_contacts", "_id=?", lookupContact(segments.get(2), -1));
            case CONTACTS_LOOKUP_ID:
                return new Source("view_contacts", "_id=?",
                        lookupContact(segments.get(2), Long.parseLong(segments.get(3))));
            case CONTACTS_FILTER:
                return nameFilter(new Source("view_contacts", null), segments.size() > 2 ? segments.get(2) : null);
            case CONTACTS_ID_DATA:
                return new Source("view_data", "contact_id=?", segments.get(1));
            case CONTACTS_LOOKUP_ID_DATA:
                return new Source("view_data", "contact_id=?",
                        lookupContact(segments.get(2), Long.parseLong(segments.get(3))));
            case CONTACTS_ID_PHOTO:
                return new Source("view_data", "_id=(SELECT photo_id FROM contacts WHERE _id=?)", segments.get(1));
            case CONTACTS_LOOKUP_ID_PHOTO:
                return new Source("view_data", "_id=(SELECT photo_id FROM contacts WHERE _id=?)",
                        lookupContact(segments.get(2), Long.parseLong(segments.get(3))));
            case RAW_CONTACTS:
                return new Source("view_raw_contacts", null);
            case RAW_CONTACTS_ID:
                return new Source("view_raw_contacts", "_id=?", segments.get(1));
            case RAW_CONTACTS_ID_DATA:
                return new Source("view_data", "raw_contact_id=?", segments.get(1));
            case RAW_CONTACTS_ENTITY:
                return new Source("view_entities", "deleted=0");
            case DATA:
                return new Source("view_data", null);
            case DATA_ID:
                return new Source("view_data", "_id=?", segments.get(1));
            case PHONES:
                return new Source("view_data", "mimetype=?", Phone.CONTENT_ITEM_TYPE);
            case PHONES_ID:
                return new Source("view_data", "mimetype=? AND _id=?", Phone.CONTENT_ITEM_TYPE, segments.get(2));
            case PHONES_FILTER:
                return phoneFilter(segments.size() > 3 ? segments.get(3) : null);
            case PHONE_LOOKUP:
                return phoneLookup(segments.get(1));
            case GROUPS:
                return new Source("groups", null);
            case GROUPS_ID:
                return new Source("groups", "_id=?", segments.get(1));
            case SETTINGS:
                Source settings = new Source("settings", null);
                String accountName = uri.getQueryParameter(ContactsContract.Settings.ACCOUNT_NAME);
                String accountType = uri.getQueryParameter(ContactsContract.Settings.ACCOUNT_TYPE);
                if (accountName != null && accountType != null) {
                    settings = new Source("settings", "account_name=? AND account_type=?", accountName, accountType);
                }
                return settings;
            case AGGREGATION_EXCEPTIONS:
                return new Source("aggregation_exceptions", null);
            case STATUS_UPDATES:
                return new Source("status_updates", null);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** Contacts whose name, or a word in it, starts with the filter; all contacts for no filter. */
    private static Source nameFilter(Source source, String filter) {
        // Only display_name is matched here; the platform's filter also finds contacts by other
        // name forms, such as nicknames.
        if (TextUtils.isEmpty(filter)) {
            return source;
        }
        String escaped = filter.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        return new Source(source.table, "display_name LIKE ? ESCAPE '\\' OR display_name LIKE ? ESCAPE '\\'",
                escaped + "%", "% " + escaped + "%");
    }

    /** Phone rows whose contact's name matches the filter, or whose digits start with its digits. */
    private Source phoneFilter(String filter) {
        Source source = new Source("view_data", "mimetype=?", Phone.CONTENT_ITEM_TYPE);
        if (TextUtils.isEmpty(filter)) {
            return source;
        }
        Source named = nameFilter(new Source("view_data", null), filter);
        String digits = PhoneNumberUtils.stripSeparators(filter);
        List<String> ids = new ArrayList<String>();
        Cursor c = helper.getReadableDatabase().query("view_data", new String[] { "_id", "data1" },
                "mimetype=?", new String[] { Phone.CONTENT_ITEM_TYPE }, null, null, null);
        try {
            while (c.moveToNext()) {
                String number = c.getString(1) == null ? "" : PhoneNumberUtils.stripSeparators(c.getString(1));
                if (!TextUtils.isEmpty(digits) && number.startsWith(digits)) {
                    ids.add(c.getString(0));
                }
            }
        } finally {
            c.close();
        }
        Source filtered = new Source("view_data", "mimetype=? AND ((" + named.where + ") OR " + inIds("_id", ids) + ")",
                Phone.CONTENT_ITEM_TYPE, named.args.get(0), named.args.get(1));
        filtered.args.addAll(ids);
        return filtered;
    }

    /** Phone rows whose number is the same as the given one, compared loosely as the platform does. */
    private Source phoneLookup(String number) {
        List<String> ids = new ArrayList<String>();
        Cursor c = helper.getReadableDatabase().query("view_phone_lookup", new String[] { "data_id", "number" },
                null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                if (PhoneNumberUtils.compare(number, c.getString(1))) {
                    ids.add(c.getString(0));
                }
            }
        } finally {
            c.close();
        }
        Source found = new Source("view_phone_lookup", inIds("data_id", ids));
        found.args.addAll(ids);
        return found;
    }

    private static String inIds(String column, List<String> ids) {
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < ids.size(); i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        Source source = source(match, uri);
        if (match == RAW_CONTACTS_ENTITY && sortOrder == null) {
            // RawContacts.newEntityIterator reads the rows of one raw contact together.
            sortOrder = "_id, data_id";
        }
        Cursor c = helper.getReadableDatabase().query(source.table, projection, source.where(selection),
                source.args(selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
            case CONTACTS_FILTER:
                return Contacts.CONTENT_TYPE;
            case CONTACTS_ID:
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID:
                return Contacts.CONTENT_ITEM_TYPE;
            case RAW_CONTACTS:
                return ContactsContract.RawContacts.CONTENT_TYPE;
            case RAW_CONTACTS_ID:
                return ContactsContract.RawContacts.CONTENT_ITEM_TYPE;
            case PHONES:
            case PHONES_FILTER:
                return Phone.CONTENT_TYPE;
            case PHONES_ID:
                return Phone.CONTENT_ITEM_TYPE;
            case DATA_ID:
                Cursor c = helper.getReadableDatabase().query("data", new String[] { "mimetype" }, "_id=?",
                        new String[] { uri.getLastPathSegment() }, null, null, null);
                try {
                    return c.moveToFirst() ? c.getString(0) : null;
                } finally {
                    c.close();
                }
            default:
                return null;
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues(initialValues);
        int match = MATCHER.match(uri);
        Uri result;
        switch (match) {
            case RAW_CONTACTS:
                values.remove("contact_id");
                values.put("contact_id", newContact(db));
                long rawContactId = db.insertOrThrow("raw_contacts", null, values);
                refreshContact(db, values.getAsLong("contact_id"));
                result = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId);
                break;
            case RAW_CONTACTS_ID_DATA:
                values.put("raw_contact_id", Long.parseLong(uri.getPathSegments().get(1)));
                // fall through
            case DATA:
                fillStructuredName(values, values);
                long dataId = db.insertOrThrow("data", null, values);
                applyPrimary(db, dataId, values);
                refreshContact(db, contactOfRaw(db, values.getAsLong("raw_contact_id")));
                result = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId);
                break;
            case GROUPS:
                result = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI,
                        db.insertOrThrow("groups", null, values));
                break;
            case SETTINGS:
                db.insertOrThrow("settings", null, values);
                result = ContactsContract.Settings.CONTENT_URI.buildUpon()
                        .appendQueryParameter("account_name", values.getAsString("account_name"))
                        .appendQueryParameter("account_type", values.getAsString("account_type")).build();
                break;
            case STATUS_UPDATES:
                db.insertOrThrow("status_updates", null, values);
                result = ContentUris.withAppendedId(ContactsContract.StatusUpdates.CONTENT_URI,
                        values.getAsLong("presence_data_id"));
                break;
            default:
                throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        changed(match, uri);
        return result;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        int count = 0;
        switch (match) {
            case CONTACTS:
            case CONTACTS_ID:
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID:
                // The options of a contact are those of its raw contacts.
                for (long contactId : ids(match, uri, selection, selectionArgs)) {
                    db.update("raw_contacts", values, "contact_id=?", args(contactId));
                    refreshContact(db, contactId);
                    count++;
                }
                break;
            case RAW_CONTACTS:
            case RAW_CONTACTS_ID:
                ContentValues rawValues = new ContentValues(values);
                rawValues.remove("contact_id");
                for (long rawContactId : ids(match, uri, selection, selectionArgs)) {
                    // Neither version nor dirty is changed here. The platform's provider raises
                    // the raw contact's version and marks it dirty on writes that do not come from
                    // a sync adapter.
                    count += db.update("raw_contacts", rawValues, "_id=?", args(rawContactId));
                    refreshContact(db, contactOfRaw(db, rawContactId));
                }
                break;
            case DATA:
            case DATA_ID:
            case PHONES:
            case PHONES_ID:
                for (long dataId : ids(match, uri, selection, selectionArgs)) {
                    // data_version stays as it was here; the platform's provider raises it on each
                    // update of a data row.
                    count += db.update("data", values, "_id=?", args(dataId));
                    fillStoredStructuredName(db, dataId, values);
                    applyPrimary(db, dataId, values);
                    refreshContact(db, contactOfData(db, dataId));
                }
                break;
            case GROUPS:
            case GROUPS_ID:
            case SETTINGS:
            case STATUS_UPDATES:
                Source source = source(match, uri);
                count = db.update(source.table, values, source.where(selection), source.args(selectionArgs));
                break;
            case AGGREGATION_EXCEPTIONS:
                count = updateAggregationException(db, values);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update " + uri);
        }
        changed(match, uri);
        return count;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int match = MATCHER.match(uri);
        int count = 0;
        switch (match) {
            case CONTACTS:
            case CONTACTS_ID:
            case CONTACTS_LOOKUP:
            case CONTACTS_LOOKUP_ID:
                for (long contactId : ids(match, uri, selection, selectionArgs)) {
                    db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id=?)",
                            args(contactId));
                    db.delete("raw_contacts", "contact_id=?", args(contactId));
                    count += db.delete("contacts", "_id=?", args(contactId));
                }
                break;
            case RAW_CONTACTS:
            case RAW_CONTACTS_ID:
                // Raw contacts and their data are removed outright here. The platform's provider,
                // for a caller that is not a sync adapter, instead marks the raw contact deleted=1
                // and dirty and leaves it for the sync adapter to remove.
                for (long rawContactId : ids(match, uri, selection, selectionArgs)) {
                    long contactId = contactOfRaw(db, rawContactId);
                    db.delete("data", "raw_contact_id=?", args(rawContactId));
                    count += db.delete("raw_contacts", "_id=?", args(rawContactId));
                    refreshContact(db, contactId);
                }
                break;
            case DATA:
            case DATA_ID:
            case PHONES:
            case PHONES_ID:
                for (long dataId : ids(match, uri, selection, selectionArgs)) {
                    long contactId = contactOfData(db, dataId);
                    count += db.delete("data", "_id=?", args(dataId));
                    refreshContact(db, contactId);
                }
                break;
            case GROUPS:
            case GROUPS_ID:
            case SETTINGS:
            case STATUS_UPDATES:
                Source source = source(match, uri);
                count = db.delete(source.table, source.where(selection), source.args(selectionArgs));
                break;
            default:
                throw new UnsupportedOperationException("Cannot delete " + uri);
        }
        changed(match, uri);
        return count;
    }

    /** Runs the batch in one transaction: a failed operation (or assertion) undoes the others. */
    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        inBatch = true;
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
            inBatch = false;
            notifyChanged();
        }
    }

    private List<Long> ids(int match, Uri uri, String selection, String[] selectionArgs) {
        Source source = source(match, uri);
        List<Long> ids = new ArrayList<Long>();
        Cursor c = helper.getReadableDatabase().query(source.table, new String[] { "_id" },
                source.where(selection), source.args(selectionArgs), null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    private static long longOf(SQLiteDatabase db, String sql, Object... values) {
        Cursor c = db.rawQuery(sql, args(values));
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    private static long contactOfRaw(SQLiteDatabase db, long rawContactId) {
        return longOf(db, "SELECT contact_id FROM raw_contacts WHERE _id=?", rawContactId);
    }

    private static long contactOfData(SQLiteDatabase db, long dataId) {
        return longOf(db, "SELECT r.contact_id FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                + " WHERE d._id=?", dataId);
    }

    private static long newContact(SQLiteDatabase db) {
        return db.insertOrThrow("contacts", "display_name", new ContentValues());
    }

    /**
     * The contact behind a lookup key: the given id if its key still matches, otherwise the
     * contact holding most of the raw contacts named in the key; -1 if none.
     */
    private long lookupContact(String lookupKey, long contactId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        if (longOf(db, "SELECT _id FROM contacts WHERE _id=? AND lookup=?", contactId, lookupKey) != -1) {
            return contactId;
        }
        Map<Long, Integer> hits = new HashMap<Long, Integer>();
        long best = -1;
        for (String part : lookupKey.split("\\.")) {
            if (!part.matches("r\\d+")) {
                continue;
            }
            long id = contactOfRaw(db, Long.parseLong(part.substring(1)));
            if (id != -1) {
                int n = hits.containsKey(id) ? hits.get(id) + 1 : 1;
                hits.put(id, n);
                if (best == -1 || n > hits.get(best)) {
                    best = id;
                }
            }
        }
        return best;
    }

    /** Rebuilds a contact's derived columns from its raw contacts; drops it when it has none. */
    private static void refreshContact(SQLiteDatabase db, long contactId) {
        Cursor raws = db.rawQuery("SELECT _id, starred, custom_ringtone, send_to_voicemail, times_contacted,"
                + " last_time_contacted FROM raw_contacts WHERE contact_id=? ORDER BY _id", args(contactId));
        ContentValues contact = new ContentValues();
        StringBuilder lookup = new StringBuilder();
        int bestSource = -1;
        int starred = 0, voicemail = 1, times = 0;
        Long last = null;
        String ringtone = null;
        try {
            if (!raws.moveToFirst()) {
                db.delete("contacts", "_id=?", args(contactId));
                return;
            }
            do {
                long rawContactId = raws.getLong(0);
                String[] name = rawContactName(db, rawContactId);
                ContentValues raw = new ContentValues();
                raw.put("display_name", name[0]);
                raw.put("display_name_source", Integer.parseInt(name[1]));
                db.update("raw_contacts", raw, "_id=?", args(rawContactId));
                if (Integer.parseInt(name[1]) > bestSource) {
                    bestSource = Integer.parseInt(name[1]);
                    contact.put("name_raw_contact_id", rawContactId);
                    contact.put("display_name", name[0]);
                    contact.put("display_name_source", bestSource);
                }
                // The key is only r plus each raw contact id, joined by dots. The platform encodes
                // its lookup keys differently, so a key it made resolves here only through parts
                // of this r<id> form.
                lookup.append(lookup.length() == 0 ? "" : ".").append('r').append(rawContactId);
                starred = Math.max(starred, raws.getInt(1));
                if (ringtone == null) {
                    ringtone = raws.getString(2);
                }
                voicemail = Math.min(voicemail, raws.getInt(3));
                times = Math.max(times, raws.getInt(4));
                if (!raws.isNull(5) && (last == null || raws.getLong(5) > last)) {
                    last = raws.getLong(5);
                }
            } while (raws.moveToNext());
        } finally {
            raws.close();
        }
        long photoId = longOf(db, "SELECT d._id FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                + " WHERE r.contact_id=? AND d.mimetype=? AND d.data15 IS NOT NULL"
                + " ORDER BY d.is_super_primary DESC, d.is_primary DESC, d._id LIMIT 1",
                contactId, Photo.CONTENT_ITEM_TYPE);
        contact.put("photo_id", photoId == -1 ? null : photoId);
        contact.put("has_phone_number", longOf(db, "SELECT COUNT(*) FROM data d JOIN raw_contacts r"
                + " ON r._id = d.raw_contact_id WHERE r.contact_id=? AND d.mimetype=?",
                contactId, Phone.CONTENT_ITEM_TYPE) > 0 ? 1 : 0);
        contact.put("lookup", lookup.toString());
        contact.put("starred", starred);
        contact.put("custom_ringtone", ringtone);
        contact.put("send_to_voicemail", voicemail);
        contact.put("times_contacted", times);
        contact.put("last_time_contacted", last);
        db.update("contacts", contact, "_id=?", args(contactId));
    }

    /**
     * A raw contact's display name and its DisplayNameSources value: the structured name first,
     * then nickname, organization, phone number and email address, as the platform ranks them.
     */
    private static String[] rawContactName(SQLiteDatabase db, long rawContactId) {
        String name = null;
        int best = DisplayNameSources.UNDEFINED;
        Cursor c = db.rawQuery("SELECT mimetype, data1, data4 FROM data WHERE raw_contact_id=?"
                + " ORDER BY is_primary DESC, _id", args(rawContactId));
        try {
            while (c.moveToNext()) {
                String mimetype = c.getString(0);
                String value = c.getString(1);
                int source = DisplayNameSources.UNDEFINED;
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    source = DisplayNameSources.STRUCTURED_NAME;
                } else if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    source = DisplayNameSources.NICKNAME;
                } else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    source = DisplayNameSources.ORGANIZATION;
                    if (TextUtils.isEmpty(value)) {
                        value = c.getString(2);
                    }
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    source = DisplayNameSources.PHONE;
                } else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    source = DisplayNameSources.EMAIL;
                }
                if (source > best && !TextUtils.isEmpty(value)) {
                    best = source;
                    name = value;
                }
            }
        } finally {
            c.close();
        }
        return new String[] { name, String.valueOf(best) };
    }

    private static final String[] NAME_PARTS = { "data4", "data2", "data5", "data3", "data6" };

    /** A structured name given in parts gets its full name (data1) made from them. */
    private static void fillStructuredName(ContentValues row, ContentValues target) {
        if (!StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString("mimetype"))
                || !TextUtils.isEmpty(target.getAsString("data1"))) {
            return;
        }
        StringBuilder name = new StringBuilder();
        for (String part : NAME_PARTS) {
            String value = row.getAsString(part);
            if (!TextUtils.isEmpty(value)) {
                name.append(name.length() == 0 ? "" : " ").append(value);
            }
        }
        if (name.length() > 0) {
            target.put("data1", name.toString());
        }
    }

    /** After an update that changed name parts but not the full name, the full name follows them. */
    private static void fillStoredStructuredName(SQLiteDatabase db, long dataId, ContentValues values) {
        if (values.containsKey("data1")) {
            return;
        }
        boolean partChanged = false;
        for (String part : NAME_PARTS) {
            partChanged |= values.containsKey(part);
        }
        if (!partChanged) {
            return;
        }
        Cursor c = db.rawQuery("SELECT mimetype, data2, data3, data4, data5, data6 FROM data WHERE _id=?",
                args(dataId));
        try {
            if (c.moveToFirst()) {
                ContentValues row = new ContentValues();
                row.put("mimetype", c.getString(0));
                row.put("data2", c.getString(1));
                row.put("data3", c.getString(2));
                row.put("data4", c.getString(3));
                row.put("data5", c.getString(4));
                row.put("data6", c.getString(5));
                ContentValues full = new ContentValues();
                fillStructuredName(row, full);
                if (full.size() > 0) {
                    db.update("data", full, "_id=?", args(dataId));
                }
            }
        } finally {
            c.close();
        }
    }

    /**
     * A super-primary row is also primary and the only super-primary one of its kind in the
     * contact; a primary row is the only primary one of its kind in its raw contact.
     */
    private static void applyPrimary(SQLiteDatabase db, long dataId, ContentValues values) {
        Integer superPrimary = values.getAsInteger("is_super_primary");
        Integer primary = values.getAsInteger("is_primary");
        String kind = "_id<>? AND mimetype=(SELECT mimetype FROM data WHERE _id=?)";
        if (superPrimary != null && superPrimary != 0) {
            db.execSQL("UPDATE data SET is_super_primary=0 WHERE " + kind + " AND raw_contact_id IN"
                    + " (SELECT _id FROM raw_contacts WHERE contact_id=(SELECT r.contact_id FROM data d"
                    + " JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE d._id=?))",
                    args(dataId, dataId, dataId));
            db.execSQL("UPDATE data SET is_primary=1 WHERE _id=?", args(dataId));
            primary = 1;
        }
        if (primary != null && primary != 0) {
            db.execSQL("UPDATE data SET is_primary=0 WHERE " + kind
                    + " AND raw_contact_id=(SELECT raw_contact_id FROM data WHERE _id=?)",
                    args(dataId, dataId, dataId));
        }
    }

    /**
     * Stores the exception for the pair. Keeping together moves the second raw contact into the
     * first one's contact; keeping apart (or automatic, as nothing joins raw contacts here
     * otherwise) gives the second raw contact a contact of its own again.
     */
    private static int updateAggregationException(SQLiteDatabase db, ContentValues values) {
        int type = values.getAsInteger(AggregationExceptions.TYPE);
        long raw1 = values.getAsLong(AggregationExceptions.RAW_CONTACT_ID1);
        long raw2 = values.getAsLong(AggregationExceptions.RAW_CONTACT_ID2);
        db.delete("aggregation_exceptions", "(raw_contact_id1=? AND raw_contact_id2=?)"
                + " OR (raw_contact_id1=? AND raw_contact_id2=?)", args(raw1, raw2, raw2, raw1));
        if (type != AggregationExceptions.TYPE_AUTOMATIC) {
            db.insertOrThrow("aggregation_exceptions", null, values);
        }
        long contact1 = contactOfRaw(db, raw1);
        long contact2 = contactOfRaw(db, raw2);
        if (contact1 == -1 || contact2 == -1) {
            return 0;
        }
        ContentValues move = new ContentValues();
        if (type == AggregationExceptions.TYPE_KEEP_TOGETHER && contact1 != contact2) {
            move.put("contact_id", contact1);
        } else if (type != AggregationExceptions.TYPE_KEEP_TOGETHER && contact1 == contact2) {
            move.put("contact_id", newContact(db));
        }
        if (move.size() > 0) {
            db.update("raw_contacts", move, "_id=?", args(raw2));
            refreshContact(db, contact1);
            refreshContact(db, contact2);
            refreshContact(db, move.getAsLong("contact_id"));
        }
        return 1;
    }

    /**
     * Notes the written URI, and the contacts URI when the write changed contacts through their
     * raw contacts or data, so observers of either hear of it.
     */
    private void changed(int match, Uri uri) {
        changed.add(uri);
        if (match >= RAW_CONTACTS && match <= PHONES_FILTER || match == AGGREGATION_EXCEPTIONS
                || match == STATUS_UPDATES) {
            changed.add(Contacts.CONTENT_URI);
        }
        if (!inBatch) {
            notifyChanged();
        }
    }

    private void notifyChanged() {
        List<Uri> uris = new ArrayList<Uri>(changed);
        changed.clear();
        for (Uri uri : uris) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
