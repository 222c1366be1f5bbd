/*
 * Holds the contact being edited as a ContactData. Its values are the raw contact row and its
 * entries are its data rows, each a ContentValuesWrapper. onCreate picks one of three starts: load
 * an existing raw contact, rebuild a new one saved in the instance state, or load the accounts and
 * go through onAccountsLoaded and perhaps the chooser to createContact. All three end in
 * bindContact, which builds the photo layout and one GenericEditorView per shown row, all sharing
 * idRegistry. save turns the wrappers into one applyBatch and then looks up the aggregate contact.
 */
package com.pribeza.dialer.ui;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Entity;
import android.content.EntityIterator;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pribeza.dialer.ApplicationBar;
import com.pribeza.dialer.R;
import com.pribeza.dialer.model.AccountRepository;
import com.pribeza.dialer.model.ContactData;
import com.pribeza.dialer.model.ContentValuesWrapper;
import com.pribeza.dialer.model.DataKindEntry;
import com.pribeza.dialer.model.GoogleAccountType;
import com.pribeza.dialer.ui.widget.ContactPhotoLayout;
import com.pribeza.dialer.ui.widget.GenericEditorView;

import java.util.ArrayList;

/**
 * Edits one raw contact (EDIT of RawContacts/<id>), or creates a contact (INSERT, INSERT_OR_EDIT)
 * holding the number of the "phone" extra, in an account the user picks when there are several.
 * Done writes every change in one batch and returns RESULT_OK with the contact's URI.
 */
public class EditContactActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "EditContactActivity";
    /**
     * The level of the account types' data kinds the editor shows.
     */
    private static final int LEVEL = 2;

    /**
     * Gives the account type and data kinds for LEVEL; it is also handed to the chooser's adapter.
     */
    private AccountRepository repository;
    /**
     * Shared by the photo layout and every editor so their views get ids that survive a restart.
     * onCreate replaces it with the saved registry.
     */
    private ViewIdRegistry idRegistry;
    /**
     * Null until one of the three starts binds a contact; onSaveInstanceState checks for that.
     */
    private ContactData contact;
    /**
     * Same list and order as the chooser's items, so a checked position indexes it directly.
     */
    private ArrayList<Account> accounts;
    private AlertDialog accountDialog;
    private LinearLayout editors;
    private ContactPhotoLayout photoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_contact);
        repository = AccountRepository.getInstance(this);
        editors = findViewById(R.id.editors);
        photoLayout = findViewById(R.id.photo_layout);
        // Any action other than ACTION_EDIT, such as INSERT, starts a new contact.
        boolean edit = Intent.ACTION_EDIT.equals(getIntent().getAction());
        ApplicationBar bar = findViewById(R.id.action_bar);
        bar.setBarStyle(edit ? 7 : 5);
        // Both bar buttons go to onClick, which tells them apart by view id.
        bar.setLeftClickListener(this);
        bar.setRightClickListener(this);
        idRegistry = new ViewIdRegistry();
        ArrayList<ContentValues> newRows = null;
        if (savedInstanceState != null) {
            // Must happen before any bind, since the editors take their ids from this registry.
            idRegistry = savedInstanceState.getParcelable("viewIds");
            newRows = savedInstanceState.getParcelableArrayList("newRows");
        }
        if (edit) {
            // The raw contact id is the URI's last segment, for example 42 for
            // .../raw_contacts/42.
            loadRawContact(ContentUris.parseId(getIntent().getData()));
        } else if (newRows != null) {
            // A restarted new contact is rebuilt from its saved rows, so the account is not asked
            // for again.
            bindContact(newContact(newRows));
        } else {
            new LoadAccountsTask(this).execute(new Void[0]);
        }
    }

    /**
     * The views bring back their own edits on a restart, once they have the same ids. A new
     * contact is kept whole, since its rows' temporary ids are part of those ids.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("viewIds", idRegistry);
        if (contact != null && contact.getValues().isInsert()) {
            ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
            // The raw contact row goes first, matching what newContact expects at index 0.
            rows.add(contact.getValues().getNewValues());
            for (ContentValuesWrapper entry : contact.getEntries()) {
                rows.add(entry.getNewValues());
            }
            outState.putParcelableArrayList("newRows", rows);
        }
    }

    /**
     * One account needs no choice, and none keeps the contact on the device only.
     */
    void onAccountsLoaded(ArrayList accounts) {
        this.accounts = accounts;
        if (accounts.size() < 2) {
            createContact(accounts.isEmpty() ? null : (Account) accounts.get(0));
            return;
        }
        // Item 0 starts checked, so a confirmed dialog has a position for onDialogConfirmed to
        // read.
        accountDialog = new AlertDialog.Builder(this).setTitle(R.string.account_chooser_title)
                .setSingleChoiceItems(new AccountAdapter(this, this, android.R.layout.simple_list_item_2,
                        accounts, getLayoutInflater(), repository), 0, null)
                .setPositiveButton(android.R.string.ok, new OkClickListener(this))
                .setOnCancelListener(new CancelListener(this)).show();
    }

    void onDialogConfirmed() {
        createContact(accounts.get(accountDialog.getListView().getCheckedItemPosition()));
    }

    /**
     * Without an account there is nothing to edit, so a cancelled choice ends the editor.
     */
    boolean handleDialogCancel() {
        return false;
    }

    private void createContact(Account account) {
        ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
        ContentValues rawContact = new ContentValues();
        // Both account columns are null for a device-only contact.
        rawContact.put("account_name", account == null ? null : account.name);
        rawContact.put("account_type", account == null ? null : account.type);
        rows.add(rawContact);
        ContentValues name = new ContentValues();
        // An empty name row for the user to fill in.
        name.put("mimetype", "vnd.android.cursor.item/name");
        rows.add(name);
        ContentValues phone = new ContentValues();
        phone.put("mimetype", "vnd.android.cursor.item/phone_v2");
        // Null when the intent has no phone extra; the row is still added.
        phone.put("data1", getIntent().getStringExtra("phone"));
        rows.add(phone);
        ContactData contact = newContact(rows);
        // Runs before bindContact, so whatever it adds to the contact is bound with the other
        // rows.
        if (account != null && GoogleAccountType.ACCOUNT_TYPE.equals(account.type)) {
            GoogleAccountType.ensureGroupsForData(contact, this);
        }
        bindContact(contact);
    }

    /**
     * The first row is the raw contact's, the others its data rows.
     */
    private static ContactData newContact(ArrayList<ContentValues> rows) {
        // rows must hold at least the raw contact row; an empty list makes get(0) throw.
        ContactData contact = new ContactData(ContentValuesWrapper.fromValues(rows.get(0)));
        for (int i = 1; i < rows.size(); i++) {
            contact.addEntry(ContentValuesWrapper.fromValues(rows.get(i)));
        }
        return contact;
    }

    private void loadRawContact(long rawContactId) {
        // In RawContactsEntity, _id is the raw contact's id. The iterator folds the one row per
        // data item into a single Entity.
        EntityIterator iterator = ContactsContract.RawContacts.newEntityIterator(getContentResolver().query(
                ContactsContract.RawContactsEntity.CONTENT_URI, null, "_id=?",
                new String[] { String.valueOf(rawContactId) }, null));
        try {
            Entity entity = iterator.next();
            ContactData contact = new ContactData(ContentValuesWrapper.fromExisting(entity.getEntityValues()));
            for (Entity.NamedContentValues row : entity.getSubValues()) {
                contact.addEntry(ContentValuesWrapper.fromExisting(row.values));
            }
            bindContact(contact);
        } finally {
            // Closing the iterator closes the cursor under it.
            iterator.close();
        }
    }

    /**
     * The photo, then an editor for each data row whose kind the account type has; other rows,
     * such as group memberships, are kept but not shown.
     */
    private void bindContact(ContactData contact) {
        this.contact = contact;
        // Null for a device-only contact.
        String accountType = contact.getValues().getAsString("account_type");
        photoLayout.bind(contact, repository.getAccountType(accountType, LEVEL), idRegistry);
        // Editors follow the order of the contact's entries, not the kinds' weights.
        for (ContentValuesWrapper entry : contact.getEntries()) {
            DataKindEntry kind = repository.getDataKind(accountType, entry.getAsString("mimetype"), this, LEVEL);
            if (kind != null) {
                GenericEditorView editor = (GenericEditorView) getLayoutInflater().inflate(
                        R.layout.generic_editor, editors, false);
                editor.bind(contact, kind, entry, idRegistry);
                editors.addView(editor);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.appBarLeftButton:
                // Leaves without setting a result, so the caller gets RESULT_CANCELED.
                finish();
                break;
            case R.id.appBarRightButton:
                save();
                break;
        }
    }

    /**
     * New rows are inserted, a new raw contact first with its data rows pointing back at it;
     * changed rows are updated; unchanged ones are left alone.
     */
    private void save() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ContentValuesWrapper rawContact = contact.getValues();
        // A new raw contact must be the first operation, since new data rows refer back to index
        // 0.
        if (rawContact.isInsert()) {
            operations.add(newInsert(ContactsContract.RawContacts.CONTENT_URI, rawContact).build());
        }
        for (ContentValuesWrapper entry : contact.getEntries()) {
            if (entry.isInsert()) {
                ContentProviderOperation.Builder builder = newInsert(ContactsContract.Data.CONTENT_URI, entry);
                if (rawContact.isInsert()) {
                    // Back reference to result 0: if the raw contact is inserted as id 57, each
                    // new data row gets raw_contact_id 57.
                    builder.withValueBackReference("raw_contact_id", 0);
                } else {
                    builder.withValue("raw_contact_id", rawContact.getId());
                }
                operations.add(builder.build());
            } else if (entry.isUpdate()) {
                operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                        .withSelection("_id=?", new String[] { String.valueOf(entry.getId()) })
                        .withValues(entry.getNewValues()).build());
            }
        }
        try {
            // Everything goes to the contacts authority in one call. On failure the screen stays
            // open with the edits, so Done can be pressed again.
            ContentProviderResult[] results = getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            // For a new contact, results[0] is the raw contact insert, whose URI ends in the new
            // id.
            long rawContactId = rawContact.isInsert() ? ContentUris.parseId(results[0].uri) : rawContact.getId();
            setResult(RESULT_OK, new Intent().setData(contactUri(rawContactId)));
            finish();
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, "Saving the contact failed", e);
            Toast.makeText(this, R.string.contact_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The temporary id of a new row is not written.
     */
    private static ContentProviderOperation.Builder newInsert(Uri uri, ContentValuesWrapper row) {
        // Works on a copy, so the wrapper itself keeps its temporary id.
        ContentValues values = new ContentValues(row.getNewValues());
        values.remove("_id");
        return ContentProviderOperation.newInsert(uri).withValues(values);
    }

    private Uri contactUri(long rawContactId) {
        // Maps the raw contact to its aggregate through contact_id; raw contact 57 in contact 12
        // gives .../contacts/12.
        Cursor cursor = getContentResolver().query(ContentUris.withAppendedId(
                ContactsContract.RawContacts.CONTENT_URI, rawContactId), new String[] { "contact_id" }, null, null, null);
        try {
            // Expects the raw contact to exist, which it does right after a successful save.
            cursor.moveToFirst();
            return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
        } finally {
            cursor.close();
        }
    }
}
