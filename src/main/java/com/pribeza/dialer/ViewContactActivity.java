/*
 * Shows one aggregated contact as a sectioned list and lets the user call, message, open, edit,
 * join or mark rows as default. reloadContact turns the contact URI into a cursor holding the name
 * source and star state, registers a content observer on it, and starts two asynchronous queries:
 * raw contact entities under token 0 and presence or status rows under TOKEN_DATA_STATUS. Both
 * results arrive in onQueryComplete. Once entitiesLoaded and dataLoaded are both true,
 * maybeRebuildList runs buildEntries, which routes every data row into a per-kind list held in
 * sections, and then passes sections to the adapter. The cursor and observer are held between
 * onResume, which reloads, and onPause or onDestroy, which release them. Item clicks, the CALL key
 * and the context menu all map flat list positions back to entries through sections.
 */
package com.pribeza.dialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Entity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.net.WebAddress;
import android.os.Bundle;
import android.os.Handler;
import android.os.ServiceManager;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.google.android.collect.Lists;
import com.google.android.collect.Maps;
import com.pribeza.dialer.model.AccountRepository;
import com.pribeza.dialer.model.AccountType;
import com.pribeza.dialer.model.DataKindEntry;
import com.pribeza.dialer.ui.widget.CallLogsListView;
import com.pribeza.dialer.ui.widget.MyContactHeaderWidget;
import com.pribeza.dialer.util.ContactQueryHandler;
import com.pribeza.dialer.util.ContactStatus;
import com.pribeza.dialer.util.QueryCompleteListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for dialog buttons, app bar buttons, list item clicks and the context
 * menu. It also receives query results from ContactQueryHandler through QueryCompleteListener.
 */
public class ViewContactActivity extends android.app.Activity
        implements DialogInterface.OnClickListener, View.OnClickListener, View.OnCreateContextMenuListener, AdapterView.OnItemClickListener, QueryCompleteListener {
    /**
     * Dialog ids built by onCreateDialog. The OK button of each dialog reports back to
     * onClick(DialogInterface, int).
     */
    private static final int DIALOG_CONFIRM_SEND_TO_VOICEMAIL = 1;
    private static final int DIALOG_CONFIRM_SEND_TO_VOICEMAIL_DISABLED = 2;
    private static final int DIALOG_CONFIRM_REMOVE_FROM_VOICEMAIL = 3;
    private static final int DIALOG_NO_PRIMARY_PHONE_NUMBER = 4;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_JOIN_CONTACT = 1;
    private static final int REQUEST_EDIT_CONTACT = 2;
    /**
     * Result code from the edit screen that closes this activity instead of keeping it open with a
     * new URI.
     */
    private static final int CONTACT_EDITED = 777;
    /**
     * Item id of the single options menu entry, checked in onOptionsItemSelected.
     */
    private static final int MENU_OPTIONS = 4;

    /**
     * Token of the presence/status query. The entity query uses token 0, which onQueryComplete
     * handles in its default branch.
     */
    private static final int TOKEN_DATA_STATUS = 1;

    private static final String tag = "ViewContact";

    protected LayoutInflater mInflater;
    protected MyContactHeaderWidget headerWidget;

    /**
     * Lookup URI of the shown contact. reloadContact replaces it when it has gone stale, and
     * onActivityResult replaces it after an edit.
     */
    protected Uri contactUri;

    private ContentResolver mResolver;
    private View mEmptyView;
    /**
     * Set true in onCreate and not cleared in this class, so buildEntries copies a phone kind's
     * labelIndex whenever that index is positive.
     */
    private boolean hasPhoneEntries;
    /**
     * Counts from the last buildEntries: raw contacts whose account type is not syncable (other)
     * and those whose type is syncable (linked).
     */
    protected int otherContactCount;
    protected int linkedContactCount;

    ApplicationBar actionBar;

    /**
     * Contact cursor from queryContact, left on its first row. It carries contentObserver and is
     * closed only through releaseCursor.
     */
    Cursor mCursor;

    private ContactDetailAdapter contactAdapter;
    private ListView listView;

    /**
     * Runs both asynchronous queries started in reloadContact and reports them to onQueryComplete.
     */
    private ContactQueryHandler queryHandler;


    /**
     * After buildEntries this is true only if every raw contact has a non-zero is_restricted. It
     * stays true when there are no entities at all.
     */
    protected boolean allRawContactsRestricted;

    private int phoneCount = 0;

    /**
     * Distinct raw contact ids of the shown contact, in entity order. Index 0 is the one opened
     * for editing, and the whole list supplies the partners for aggregation exceptions.
     */
    private ArrayList rawContactIds = Lists.newArrayList();

    /**
     * One list of ContactMergeEntry objects per section. buildEntries refills these lists in
     * place, so the same list objects stay inside sections.
     */
    ArrayList phoneEntries = new ArrayList();
    ArrayList smsEntries = new ArrayList();
    ArrayList emailEntries = new ArrayList();
    ArrayList postalEntries = new ArrayList();
    ArrayList imEntries = new ArrayList();
    ArrayList nicknameEntries = new ArrayList();
    ArrayList organizationEntries = new ArrayList();
    ArrayList websiteEntries = new ArrayList();
    ArrayList noteEntries = new ArrayList();

    /**
     * The entry lists in display order, added in onCreate. The adapter flattens positions across
     * these sections, and findItem maps a flat position back to an entry.
     */
    ArrayList sections = new ArrayList();
    ArrayList headerEntries = new ArrayList();     // header entries are kept in a separate list


    Uri lookupUri;


    /**
     * Data URI of the phone row flagged is_super_primary, or null. The CALL key dials it when no
     * row is selected.
     */
    protected Uri primaryPhoneUri = null;

    /**
     * Raw contact ids whose account type is missing or not syncable.
     */
    protected ArrayList unlinkedRawContactIds = new ArrayList();
    /**
     * Both flags must be true before maybeRebuildList rebuilds. reloadContact clears them before
     * it starts the queries, and loadDataMap sets dataLoaded.
     */
    boolean entitiesLoaded = false;
    private boolean dataLoaded = false;
    boolean starred = false;
    /**
     * Raw contact that supplies the display name, and the kind of field the name came from.
     * buildEntries uses the pair to hide an organization or nickname that already appears as the
     * name.
     */
    private long nameRawContactId = -1;
    private int displayNameSource = android.provider.ContactsContract.DisplayNameSources.UNDEFINED;

    /**
     * Raw contact Entity objects, filled by ContactEntitiesLoader and read by buildEntries.
     */
    ArrayList entities = Lists.newArrayList();
    /**
     * Maps a data row id to its ContactStatus from the status query. Email, IM and other rows look
     * up their status here.
     */
    private HashMap dataMap = Maps.newHashMap();

    /**
     * Registered on mCursor in reloadContact and removed in releaseCursor.
     */
    private ContentObserver contentObserver = new ContactDataObserver(this,new Handler());

    /**
     * Number from the "phoneNum" extra. It is stored only when the activity is opened from "mms".
     */
    String phoneNumber;
    protected CallLogsListView callLogsListView;

    /**
     * Loads the contact for a lookup URI of the form contacts/lookup/&lt;key&gt;/&lt;id&gt;.
     * Returns null if the contact is missing or its lookup key no longer matches.
     */
    private static Cursor queryContact(ContentResolver resolver, Uri uri){
        // Any failure, whether the URI is null, has the wrong shape, or matches no contact or the
        // wrong contact, returns null.
        Cursor cursor = null;
        if (uri != null){
            // Path segments come back decoded. For example, contacts/lookup/abc/42 gives
            // [contacts, lookup, abc, 42]; any other segment count returns null.
            List pathSegments = uri.getPathSegments();
            if (pathSegments.size() != 4) { // contacts/lookup/<key>/<id>
                return cursor;
            }

            // Segment 3 must parse as a long. The decoded key is encoded again so the comparison
            // with LOOKUP_KEY happens in encoded form.
            long contactId = Long.parseLong((String) pathSegments.get(3));
            String lookupKey = Uri.encode((String) pathSegments.get(2));

            // Queries the contact's data directory for four contact-level columns. Every row
            // repeats these columns, so only the first row is read.
            cursor = resolver.query(Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), "data"),
                    new String[] { ContactsContract.Contacts.NAME_RAW_CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME_SOURCE,
                            ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.STARRED }, null, null, null);

            // On a match the cursor is left on its first row, and reloadContact reads it without
            // moving it.
            if (cursor.moveToFirst()) {
                if (!cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)).equals(lookupKey)) {
                    // The IDs match but the lookup keys don't: this is a different contact.
                    cursor.close();
                    cursor = null;
                }
            } else {
                // No rows means no contact has this id.
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

    /**
     * Builds a data row's display text with the kind's formatter. Returns null when the kind has
     * no formatter or the formatter yields null.
     */
    static String getDataText(DataKindEntry kind, ContentValues entry, Context context) {
        String text = null;
        if (kind.formatter != null) {
            CharSequence formatString = kind.formatter.format(context, entry);
            if (formatString != null) {
                text = formatString.toString();
            }
        }
        return text;
    }

    /**
     * Works like getDataText but uses labelFormatter, and lowercases the result in the default
     * locale when lowerCase is true.
     */
    static String getDataTextCased(DataKindEntry kind, ContentValues entry, boolean lowerCase, Context context) {
        String text = null;
        if (kind.labelFormatter != null) {
            CharSequence formatString = kind.labelFormatter.format(context, entry);
            if (formatString != null) {
                text = lowerCase ? formatString.toString().toLowerCase() : formatString.toString();
            }
        }
        return text;
    }

    /**
     * Marks the long-pressed row's data as super primary, then reloads so that isPrimary and
     * primaryPhoneUri are rebuilt. Returns false when no entry maps to the menu position, which
     * sends the item on to the superclass.
     */
    private boolean makePrimaryFromMenu(MenuItem item) {
        ContactMergeEntry entry = getContextMenuEntry(item);

        if (entry == null) {
            return false;
        }

        ContentValues values = new ContentValues(1);
        values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
        // entry.id is the data row id, so the update targets only that one row.
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, entry.id);
        getContentResolver().update(uri, values, null, null);

        reloadContact();
        return true;
    }

    /**
     * Maps the context menu's flat list position to an entry across all sections. Returns null
     * when the menu info is not adapter menu info.
     */
    private ContactMergeEntry getContextMenuEntry(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo;
        try {
            menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            Log.e(tag, "bad menuInfo", e);
            return null;
        }
        int flatPosition = menuInfo.position;
        return (ContactMergeEntry) SectionedListAdapter.findItem(sections, flatPosition, false);
    }

    /**
     * Rebuilds dataMap from the status cursor, using column 0 as the data id. It is synchronized,
     * as reloadContact is. Setting dataLoaded lets maybeRebuildList proceed once the entities are
     * also ready.
     */
    private synchronized void loadDataMap(Cursor cursor) {
        dataMap.clear();
        while (cursor.moveToNext()) {
            ContactStatus status = new ContactStatus(cursor);
            long dataId = cursor.getLong(0);
            dataMap.put(Long.valueOf(dataId), status);
        }
        dataLoaded = true;
    }

    /**
     * For each raw contact of the picked contact, writes KEEP_TOGETHER exceptions that pair it
     * with every raw contact of this one, then reloads. For example, if this contact has raw ids 5
     * and 7 and the picked contact has 9, the pairs written are (5,9) and (7,9).
     */
    private void joinContact(long contactId) {
        Cursor cursor = mResolver.query(RawContacts.CONTENT_URI, new String[]{
                RawContacts._ID}, "contact_id=" + contactId, null /* selection args */, null /* sort order */);

        try {
            while (cursor.moveToNext()) {
                long rawContactId = cursor.getLong(0);
                setAggregationExceptions(rawContactId, ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER);
            }
        } finally {
            cursor.close();
        }
        Toast.makeText(this, R.string.contacts_unlinked_message, Toast.LENGTH_LONG).show();
        reloadContact();
    }

    /**
     * Reloads the whole screen. releaseCursor runs first, so the old observer is detached before a
     * new cursor registers it again.
     */
    final synchronized void reloadContact() {
        releaseCursor();

        //use contactInfo uri to reload contact, if invalid then get lookupuri again
        mCursor = queryContact(mResolver, contactUri);

        // A null result may mean the lookup key or the id has changed. getLookupUri turns the
        // stored URI into a current one for a second attempt.
        if (mCursor == null) {
            contactUri = ContactsContract.Contacts.getLookupUri(getContentResolver(), contactUri);
            mCursor = queryContact(mResolver, contactUri);
        }
        // Still null means the contact is gone: the name state is reset, a message is shown and
        // the activity finishes.
        if (mCursor == null) {
            nameRawContactId = -1;
            displayNameSource = ContactsContract.DisplayNameSources.UNDEFINED;
            Toast.makeText(this, R.string.invalid_contact_uri, Toast.LENGTH_SHORT).show();
            Log.e(tag, "invalid contact uri: " + contactUri);
            finish();
            return;
        }

        // parseId reads the last path segment, which in a lookup URI is the contact id.
        long contactId = ContentUris.parseId(contactUri);
        nameRawContactId = mCursor.getLong(mCursor.getColumnIndex(ContactsContract.Contacts.NAME_RAW_CONTACT_ID));
        displayNameSource = mCursor.getInt(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_SOURCE));
        starred = mCursor.getInt(mCursor.getColumnIndex(ContactsContract.Contacts.STARRED)) != 0;

        // register observer
        mCursor.registerContentObserver(contentObserver);

        //and then query contact entity data
        entitiesLoaded = false;
        // With both flags cleared, the list is rebuilt only after both new results have arrived,
        // never from one fresh result mixed with one old one.
        dataLoaded = false;
        // Entity query under token 0 for every raw contact row that belongs to this contact.
        queryHandler.startQuery(0, null, RawContactsEntity.CONTENT_URI, null, "contact_id=?", new String[]{String.valueOf(contactId)}, null);

        Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), "data");
        // Status query that keeps only rows with a presence mode or status text. Its result goes
        // into dataMap.
        queryHandler.startQuery(TOKEN_DATA_STATUS, null, uri, DataStatusQuery.PROJECTION, "mode IS NOT NULL OR status IS NOT NULL", null, null);

        headerWidget.bindFromContactUri(contactUri);
    }

    /**
     * Does nothing when no cursor is held, so onPause, onDestroy and reloadContact can each call
     * it in any order.
     */
    private void releaseCursor() {
        if (mCursor != null) {
            mCursor.unregisterContentObserver(contentObserver);
            mCursor.close();
            mCursor = null;
        }
    }


    /**
     * Called after each query result. It rebuilds only when both the entity data and the status
     * data are present.
     */
    final void maybeRebuildList(){
        if (entitiesLoaded && dataLoaded) {
            rebuildList();
        }
    }

    /**
     * Duplicates are removed only from the phone, SMS, email, postal and IM lists. The adapter is
     * created on the first rebuild and handed the same sections on later ones.
     */
    private void rebuildList() {
        buildEntries();
        ListDeduper.removeDuplicates(phoneEntries);
        ListDeduper.removeDuplicates(smsEntries);
        ListDeduper.removeDuplicates(emailEntries);
        ListDeduper.removeDuplicates(postalEntries);
        ListDeduper.removeDuplicates(imEntries);
        if (contactAdapter == null ) {
            contactAdapter = new ContactDetailAdapter(this, this, sections);
            listView.setAdapter(contactAdapter);
        } else {
            contactAdapter.setData(sections, false);
        }
        listView.setEmptyView(mEmptyView);
    }

    private void onNoIntentAvailable() {
        // nothing is done when an entry has no usable intent
    }

    /**
     * Empties every section and resets the counters. It then walks each raw contact entity and
     * each of its data rows, creates an entry, and routes the entry by mimetype into a section
     * with its click intent.
     */
    private final void buildEntries() {

        // Clearing goes through sections, so every list in it is emptied, the header list
        // included.
        int N = sections.size();
        for (int i = 0; i < N; i++) {
            ((ArrayList) sections.get(i)).clear();
        }

        rawContactIds.clear();
        linkedContactCount = 0;
        otherContactCount = 0;
        // Starts true and turns false at the first unrestricted raw contact.
        allRawContactsRestricted = true;

        primaryPhoneUri = null;
        unlinkedRawContactIds.clear();

        AccountRepository repository = AccountRepository.getInstance(this);

        // Without a contact URI every section stays empty.
        if (contactUri == null) {
            return;
        }

        int entitiesSize = entities.size();
        for (int entitiesPosition = 0; entitiesPosition < entitiesSize; entitiesPosition++) {
            Entity entity = (Entity) entities.get(entitiesPosition);
            ContentValues entityValues = entity.getEntityValues();
            String accountType = entityValues.getAsString("account_type");

            long rawContactId = entityValues.getAsLong(BaseColumns._ID);

            // A missing is_restricted value counts as 0, which means unrestricted.
            int restricted = entityValues.getAsInteger("is_restricted") == null ? 0 : entityValues.getAsInteger("is_restricted").intValue();

            boolean rawContactRestricted = restricted != 0;
            if (!rawContactRestricted) {
                allRawContactsRestricted = false;
            }

            // The contains check keeps rawContactIds free of duplicates even when entities repeat
            // a raw contact.
            if (!rawContactIds.contains(rawContactId)) {
                rawContactIds.add(rawContactId);
            }

            AccountType type = repository.getAccountType(accountType, 1);

            // An account type with no AccountType counts as not syncable and is listed as
            // unlinked.
            boolean syncable = type != null && type.isSyncable;
            // A raw contact whose account type is missing or not syncable counts as "other" and is
            // recorded as unlinked.
            if (syncable) {
                linkedContactCount ++;
            } else {
                otherContactCount++;
                unlinkedRawContactIds.add(rawContactId);
            }

            for (Entity.NamedContentValues subValue : entity.getSubValues()) {
                ContentValues dataValues = subValue.values;
                // Stores the owning raw contact id in the row's own values, which are then passed
                // to ContactMergeEntry.create and buildImIntent.
                dataValues.put("raw_contact_id", rawContactId);

                long dataId = dataValues.getAsLong(BaseColumns._ID);
                String mimeType = dataValues.getAsString("mimetype");

                // Rows without a mimetype are skipped.
                if (mimeType != null){
                    // Rows whose mimetype has no DataKindEntry for this account type are skipped.
                    DataKindEntry kind = repository.getDataKind(accountType, mimeType, this, 2);
                    if (kind != null) {
                        ContactMergeEntry entry = ContactMergeEntry.create(this, mimeType, kind, rawContactId, dataId, dataValues);
                        // hasNumber tests entry.number, the value each branch below acts on: the
                        // dialled number, the mail address, the website text. When a row of those
                        // kinds has no value, it fails its branch's test and ends in the final
                        // else.
                        boolean hasNumber = !TextUtils.isEmpty(entry.number);
                        // is_super_primary is unboxed directly into the flag.
                        boolean primary = dataValues.getAsInteger("is_super_primary").intValue() != 0;
                        Intent intent;


                        if ("vnd.android.cursor.item/phone_v2".equals(mimeType) && hasNumber) {
                            phoneCount++;
                            // The call starts in a new task, and the SMS intent is kept separately
                            // as contactIntent.
                            intent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", entry.number, null));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            entry.intent = intent;
                            entry.contactIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", entry.number, null));
                            if (primary) {
                                primaryPhoneUri = entry.uri;
                            }
                            entry.isPrimary = primary;
                            phoneEntries.add(entry);
                            // Each phone row replaces the header entry. With phones present, the
                            // header ends as the last phone row; without phones, it stays as the
                            // first email, IM or other row that reached its own empty-header
                            // check.
                            if (!headerEntries.isEmpty()) {
                                headerEntries.clear();
                            }
                            ContactMergeEntry header = ContactMergeEntry.create(this, mimeType, kind, rawContactId, dataId, dataValues);
                            header.hasEmail = true;
                            headerEntries.add(header);
                            // Because onCreate sets hasPhoneEntries to true, this test reduces to
                            // kind.labelIndex > 0.
                            if ((entry.type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE || hasPhoneEntries) && kind.labelIndex > 0) {
                                entry.labelIndex = kind.labelIndex;
                            }

                        } else if ("vnd.android.cursor.item/email_v2".equals(mimeType) && hasNumber) {
                            // The email value becomes a mailto: SENDTO intent.
                            intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", entry.number, null));
                            entry.intent = intent;
                            entry.isPrimary = primary;
                            emailEntries.add(entry);
                            if (headerEntries.isEmpty()) {
                                ContactMergeEntry header = ContactMergeEntry.create(this, mimeType, kind, rawContactId, dataId, dataValues);
                                header.hasPhone = true;
                                headerEntries.add(header);
                            }
                            // an email with a known status also gets an IM entry
                            ContactStatus status = (ContactStatus) dataMap.get(entry.id);
                            if (status != null) {
                                ContactMergeEntry imEntry = ContactMergeEntry.create(this, "vnd.android.cursor.item/im", repository.getDataKind(accountType, "vnd.android.cursor.item/im", this, 2), rawContactId, dataId, dataValues);
                                imEntry.intent = CallLogManager.buildImIntent(dataValues);
                                imEntry.applyStatus(status, false);
                                imEntries.add(imEntry);
                            }
                        } else if ("vnd.android.cursor.item/postal-address_v2".equals(mimeType) && hasNumber) {
                            // A postal address shows up to 4 lines and opens its data URI with
                            // VIEW.
                            entry.maxLines = 4;
                            entry.intent = new Intent("android.intent.action.VIEW", entry.uri);
                            postalEntries.add(entry);

                        } else if ("vnd.android.cursor.item/im".equals(mimeType) && hasNumber) {
                            entry.intent = CallLogManager.buildImIntent(dataValues);
                            // An empty label falls back to the lowercased chat_other string.
                            if (TextUtils.isEmpty(entry.label)) {
                                entry.label = getString(R.string.chat_other).toLowerCase();
                            }
                            ContactStatus status = (ContactStatus) dataMap.get(entry.id);
                            if (status != null) {
                                entry.applyStatus(status, false);
                            }
                            // An IM row becomes the header only if no phone or earlier row has
                            // taken that place.
                            if (headerEntries.isEmpty()) {
                                ContactMergeEntry header = ContactMergeEntry.create(this, mimeType, kind, rawContactId, dataId, dataValues);
                                header.hasWebsite = true;
                                headerEntries.add(header);
                            }
                            imEntries.add(entry);

                        } else if ("vnd.android.cursor.item/organization".equals(mimeType) && (hasNumber || !TextUtils.isEmpty(entry.label))) {
                            // hasName is true when this raw contact's organization supplies the
                            // display name and the row does not have both a value and a label.
                            // Such a row is not listed, because the name already shows it.
                            boolean hasName = nameRawContactId == rawContactId && displayNameSource == ContactsContract.DisplayNameSources.ORGANIZATION && (!hasNumber || TextUtils.isEmpty(entry.label));

                            if (!hasName) {
                                entry.uri = null;
                                // For example, an empty value with the label "Sales" becomes the
                                // value "Sales" with the no_organization label.
                                if (TextUtils.isEmpty(entry.number)) {
                                    entry.number = entry.label;
                                    entry.label = getResources().getString(R.string.no_organization);
                                }
                                organizationEntries.add(entry);
                            }

                        } else if ("vnd.android.cursor.item/nickname".equals(mimeType) && hasNumber) {
                            // A nickname that already serves as the display name is not listed
                            // again.
                            boolean hasName = nameRawContactId == rawContactId && displayNameSource == ContactsContract.DisplayNameSources.NICKNAME;

                            if (!hasName) {
                                entry.uri = null;
                                nicknameEntries.add(entry);
                            }

                        } else if ("vnd.android.cursor.item/note".equals(mimeType) && hasNumber) {
                            // A note has its URI cleared and may show up to 100 lines.
                            entry.uri = null;
                            entry.maxLines = 100;
                            noteEntries.add(entry);

                        } else if ("vnd.android.cursor.item/website".equals(mimeType) && hasNumber) {
                            entry.uri = null;
                            entry.maxLines = 10;
                            try {
                                // The text is parsed with WebAddress, and its string form becomes
                                // the VIEW URI. On ParseException the error is logged and the
                                // entry is still listed in noteEntries, without an intent.
                                WebAddress webAddress = new WebAddress(entry.number);
                                intent = new Intent("android.intent.action.VIEW", Uri.parse(webAddress.toString()));
                                entry.intent = intent;
                            } catch (ParseException e) {
                                Log.e(tag, "Couldn't parse website: " + entry.number);
                            }
                            noteEntries.add(entry);

                        } else {
                            // Reached by every other mimetype, and also by rows of the kinds above
                            // that failed their branch's test.
                            intent = new Intent("android.intent.action.VIEW", entry.uri);
                            entry.intent = intent;
                            if (headerEntries.isEmpty()) {
                                ContactMergeEntry header = ContactMergeEntry.create(this, mimeType, kind, rawContactId, dataId, dataValues);
                                header.hasSms = true;
                                headerEntries.add(header);
                            }

                            ContactStatus status = (ContactStatus) dataMap.get(entry.id);
                            // Status is applied only when the kind declares hasStatus. The row is
                            // listed only when it has a status or a value.
                            boolean hasStatus = kind.hasStatus && status != null;
                            if (hasStatus) {
                                entry.applyStatus(status, true);
                            }
                            if (hasStatus || hasNumber) {
                                noteEntries.add(entry);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes one exception row for each raw contact id in rawContactIds other than rawContactId.
     * The ContentValues object is reused, and all three keys are overwritten on every pass. For
     * example, with [5,7,9] and 9, the pairs written are (5,9) and (7,9).
     */
    protected void setAggregationExceptions(long rawContactId, int type) {
        ContentValues values = new ContentValues(3);
        for (Long otherId : (ArrayList<Long>)rawContactIds){
            long otherValue = otherId.longValue();
            if (otherValue != rawContactId) {
                values.put(AggregationExceptions.RAW_CONTACT_ID1, otherValue);
                values.put(AggregationExceptions.RAW_CONTACT_ID2, rawContactId);
                values.put(AggregationExceptions.TYPE, type);
                mResolver.update(AggregationExceptions.CONTENT_URI, values, null, null);
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_JOIN_CONTACT:
                // The last segment of the returned data URI is parsed as the id of the contact to
                // join.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri contactUri = data.getData();
                    long contactId = ContentUris.parseId(contactUri);
                    joinContact(contactId);
                }
                break;
            case REQUEST_EDIT_CONTACT:
                // CONTACT_EDITED closes this screen. RESULT_OK replaces contactUri with the
                // returned URI, which onResume then reloads; when no URI comes back, the activity
                // closes.
                if (resultCode == CONTACT_EDITED) {
                    finish();
                } else if (resultCode == Activity.RESULT_OK){
                    contactUri = data.getData();
                    if (contactUri == null){
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Any button that reports here, whichever it is, deletes the contact and closes. releaseCursor
     * runs first so the observer is detached before the delete happens.
     */
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            default:
                releaseCursor();
                getContentResolver().delete(contactUri, null, null);
                finish();
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appBarRightButton:
                // Edits the first raw contact only. Its result returns under REQUEST_EDIT_CONTACT.
                if (rawContactIds.size() > 0){  //first raw contact id to edit
                    Long id = (Long)rawContactIds.get(0);
                    Uri uri = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
                    Intent intent = new Intent("android.intent.action.EDIT", uri);
                    startActivityForResult(intent, REQUEST_EDIT_CONTACT);
                }
                break;

            case R.id.appBarLeftButton:
                finish();
                break;
        }
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Every long-pressed row gets the same item with id 3, which onContextItemSelected
        // handles.
        menu.add(0, 3, 0, R.string.menu_make_default);
    }

    public boolean onContextItemSelected(MenuItem item) {
        // Only case 3 with a mapped entry returns without calling super.
        boolean success = true;
        switch (item.getItemId()) {
            case 3: // make the selected entry the default
                if (makePrimaryFromMenu(item)) {
                    success = true;
                    break;
                }
                // no entry: let the superclass handle the item

            default:
                success = super.onContextItemSelected(item);
                break;
        }
        return success;
    }

    /** The options menu opens this contact's ringtone and voicemail options. */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_OPTIONS, 0, R.string.contact_options_title);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_OPTIONS) {
            return super.onOptionsItemSelected(item);
        }
        // Opens ContactOptionsActivity with ACTION_EDIT on the current contactUri.
        startActivity(new Intent(Intent.ACTION_EDIT, contactUri, this, ContactOptionsActivity.class));
        return true;
    }

    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        Intent intent = getIntent();
        Uri data = intent.getData();

        String authority = data.getAuthority();
        // ContactsContract URIs are used as they are. For the "contacts" authority, the id is
        // treated as a raw contact id and converted to its contact's lookup URI. Any other
        // authority leaves contactUri null.
        if (ContactsContract.AUTHORITY.equals(authority)) {
            contactUri = data;
        } else if ("contacts".equals(authority)) {
            long id = ContentUris.parseId(data);
            Uri rawContactUri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, id);
            contactUri = RawContacts.getContactLookupUri(getContentResolver(), rawContactUri);
        }

        mInflater = (LayoutInflater)getSystemService("layout_inflater");
        // requestWindowFeature must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_detail);

        // Only the presence of the "hasCallLogs" extra is checked, not its value. Without it,
        // callLogsListView stays null and the call log steps in onResume and onStop are skipped.
        if (intent.getExtra("hasCallLogs") != null) {
            callLogsListView = findViewById(R.id.call_logs_list);
            callLogsListView.setVisibility(View.VISIBLE);
            findViewById(R.id.empty_list).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_new_contact_button).setVisibility(View.VISIBLE);
        }

        headerWidget = findViewById(R.id.header);
        actionBar = findViewById(R.id.right_3);
        String from = getIntent().getStringExtra("from");

        // The "from" extra picks the bar style. "mms" also hands the bar to the header and keeps
        // the phoneNum extra.
        if ("favorite".equals(from)) {
            actionBar.setBarStyle(10);
        } else if ("recentcallincontact".equals(from)) {
            actionBar.setBarStyle(11);
        } else if ("mms".equals(from)) {
            actionBar.setBarStyle(15);
            headerWidget.setApplicationBar(actionBar);
            phoneNumber = getIntent().getStringExtra("phoneNum");
        } else {
            actionBar.setBarStyle(6);
        }

        // Both bar buttons report to onClick(View), which tells them apart by view id.
        actionBar.setLeftClickListener(this);
        actionBar.setRightClickListener(this);

        queryHandler = new ContactQueryHandler(this, this);
        // Item clicks and the context menu are both wired to this list, and their positions are
        // resolved through sections.
        listView = this.findViewById(R.id.lv_contact_1);
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);
        mEmptyView = findViewById(android.R.id.empty);
        mResolver = getContentResolver();

        // The order here is the section display order, and buildEntries empties exactly these
        // lists.
        sections.add(phoneEntries);
        sections.add(smsEntries);
        sections.add(emailEntries);
        sections.add(imEntries);
        sections.add(postalEntries);
        sections.add(nicknameEntries);
        sections.add(organizationEntries);
        sections.add(websiteEntries);
        sections.add(noteEntries);
        sections.add(headerEntries);
        hasPhoneEntries = true;
    }

    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        // The first three dialogs are not cancelable. The ids are not shown from within this
        // class.
        switch (id) {
            case DIALOG_CONFIRM_SEND_TO_VOICEMAIL:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.sendToVoicemailDialogTitle)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.sendToVoicemailDialogMessage).setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, this).setCancelable(false).create();
                break;
            case DIALOG_CONFIRM_SEND_TO_VOICEMAIL_DISABLED:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.sendToVoicemailDialogTitle)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.sendToVoicemailDisabledDialogMessage)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, this).setCancelable(false).create();
                break;
            case DIALOG_CONFIRM_REMOVE_FROM_VOICEMAIL:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.sendToVoicemailDialogTitle)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.removeFromVoicemailDialogMessage)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, this).setCancelable(false).create();
                break;
            case DIALOG_NO_PRIMARY_PHONE_NUMBER:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.sendToVoicemailDialogTitle)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.noNumberDialogMessage)
                        .setPositiveButton(android.R.string.ok, this).create();
                break;
        }
        return dialog;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor if onPause has not already done so.
        releaseCursor();
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long idx) {
        Intent intent = null;
        // The flat position is mapped through sections. No entry, no intent, or no activity that
        // handles the intent all end in onNoIntentAvailable, which does nothing.
        ContactMergeEntry entry = (ContactMergeEntry) ContactDetailAdapter.findItem(sections, position, false);
        if (entry != null) {
            intent = entry.intent;

            if (intent != null) {
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(tag, "No activity found for intent: " + intent);
                    onNoIntentAvailable();
                }
            }else{
                onNoIntentAvailable();
            }
        }else{
            onNoIntentAvailable();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL: {
                try {
                    // While the phone service reports a call in progress, the key goes to the
                    // superclass. A failed telecom query lets the call proceed.
                    ITelephony telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));

                    // A null telephony service, or a RuntimeException during the check, does not
                    // block the call. Only a reported ongoing call passes the key to the
                    // superclass.
                    if (telephony != null && getSystemService(TelecomManager.class).isInCall()) {
                        break;
                    }
                } catch (RuntimeException re) {
                    // Fall through and make the call
                }

                // A selected row is dialled only if its intent is an ACTION_CALL intent. Otherwise
                // the key returns false without reaching super.
                int pos = listView.getSelectedItemPosition();
                if (pos != AdapterView.INVALID_POSITION) {
                    ContactMergeEntry entry = (ContactMergeEntry) ContactDetailAdapter.findItem(sections, pos, false);
                    if (entry != null && entry.intent != null && Intent.ACTION_CALL.equals(entry.intent.getAction())) {
                        startActivity(entry.intent);
                        return true;
                    }
                } else if (primaryPhoneUri != null) {
                    // nothing selected: call the primary number
                    startActivity(new Intent(Intent.ACTION_CALL, primaryPhoneUri));
                    return true;
                }
                return false;
            }

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
        // Paired with reloadContact in onResume, so the cursor and observer exist only while the
        // activity is resumed.
        releaseCursor();
    }

    /**
     * 0 - raw contact entities
     * 1 - data status
     */
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Every token other than TOKEN_DATA_STATUS, 0 included, goes to ContactEntitiesLoader,
        // which receives the cursor and the shared entities list. This branch neither sets
        // entitiesLoaded nor closes the cursor.
        switch (token){
        default:
            new ContactEntitiesLoader(this, cursor, entities).execute();
            break;
        case TOKEN_DATA_STATUS:
            try{
                loadDataMap(cursor);
            }finally {
                // The status cursor is closed even if loadDataMap throws. The rebuild check runs
                // after that.
                if (cursor != null){
                    cursor.close();
                }
            }
            maybeRebuildList();
            break;
        }
    }

    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made while the screen was hidden show up.
        reloadContact();

        if(callLogsListView != null){//set listview CallLog Cursor
            // Reads the "phoneNumber" extra here, whereas onCreate reads "phoneNum". position
            // defaults to -1 and mode to 0.
            String phoneNumber = getIntent().getStringExtra("phoneNumber");
            int position = getIntent().getIntExtra("position", -1);
            int mode = getIntent().getIntExtra("mode", 0);
            callLogsListView.loadCallLogs(phoneNumber, position, mode);
        }
    }
    
    protected void onStop() {
        super.onStop();
        // The call log cursor is closed here and loaded again in onResume.
        if(callLogsListView != null) { //DB cursor close here
            callLogsListView.close();
        }
    }

 
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        // Global searches go to the platform. A local search only shows its query through
        // NoticeHelper.
        if (globalSearch){
            super.startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
        }else{
            NoticeHelper.showNotice(this, initialQuery);
        }
    }

}
