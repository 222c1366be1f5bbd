/*
 * Builds its list by hand. Each account gets a header, one row per group read from the Groups
 * table, then one row for the account itself. Each row is tied to an AccountSyncSettings held in
 * accountSet in screen order. Checkbox changes go straight into those settings through
 * onCheckedChanged. Done hands accountSet to SaveGroupsTask, and onDestroy dismisses any dialog
 * that task left in the static progressDialogRef.
 */
package com.pribeza.dialer.ui;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribeza.dialer.R;
import com.pribeza.dialer.model.AccountRepository;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The display-groups screen: under each account, its groups and then its ungrouped contacts, each
 * shown or hidden and synced or not. Done saves every change in one batch and closes the screen;
 * the save goes on after it.
 */
public class ContactsPreferencesActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * The Groups columns read for each group row: its id, its title or a title resource of another
     * package, and its visible and sync flags. They are copied into ContentValues for
     * AccountSyncSettings.fromValues.
     */
    private static final String[] GROUPS_PROJECTION = new String[] {
        "_id", "title", "title_res", "res_package", "group_visible", "should_sync"
    };

    /** The dialog of the save under way; SaveGroupsTask sets it. */
    static WeakReference progressDialogRef;

    /** Every row on the screen, in order. */
    private final AccountSet accountSet = new AccountSet();

    /**
     * Which groups show and sync is this device's choice, so group rows are written as by the
     * sync adapter: they are not marked dirty and sent back to the account.
     */
    static Uri prepareUri(Uri uri) {
        // Adds caller_is_syncadapter=true to the URI, so .../groups becomes
        // .../groups?caller_is_syncadapter=true.
        return uri.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    /**
     * The settings of every account and group on the screen.
     */
    static class AccountSet extends ArrayList<AccountSyncSettings> {
        /** One operation per row to write; rows with nothing to write give none. */
        ArrayList<ContentProviderOperation> buildOperations() {
            // Operations follow screen order: each account's groups, then the account's own row.
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            for (AccountSyncSettings settings : this) {
                ContentProviderOperation operation = settings.buildOperation();
                if (operation != null) {
                    operations.add(operation);
                }
            }
            return operations;
        }
    }

    /**
     * Every account is listed, read-only ones too: their contacts can still be shown, hidden and
     * synced.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_groups);
        findViewById(R.id.display_groups_done).setOnClickListener(this);

        LinearLayout list = findViewById(R.id.display_groups_list);
        LayoutInflater inflater = getLayoutInflater();
        ContentResolver resolver = getContentResolver();
        // Each account adds a header, then its group rows, then its own row.
        for (Account account : AccountRepository.getInstance(this).getAccounts(false)) {
            TextView header = (TextView) inflater.inflate(android.R.layout.preference_category,
                    list, false);
            header.setText(account.name);
            list.addView(header);

            // Only groups whose account name and account type both match this account.
            Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI, GROUPS_PROJECTION,
                    "account_name=? AND account_type=?", new String[] {
                        account.name, account.type
                    }, null);
            boolean hasGroups = false;
            try {
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    // Copies every projected column of the current row into values, nulls
                    // included.
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    addRow(inflater, list, AccountSyncSettings.fromValues(values));
                    // Set once any row was read. An account with two groups ends with hasGroups
                    // true and so passes false for its own row.
                    hasGroups = true;
                }
            } finally {
                cursor.close();
            }
            // Without groups the account's row stands for all its contacts.
            addRow(inflater, list, AccountSyncSettings.forAccount(resolver, account.name,
                    account.type, !hasGroups));
        }
    }

    private void addRow(LayoutInflater inflater, LinearLayout list, AccountSyncSettings settings) {
        // Inflated against the list without attaching, so it gets the list's layout params; it is
        // added explicitly below.
        View row = inflater.inflate(R.layout.display_groups_item, list, false);
        ((TextView) row.findViewById(R.id.display_groups_title)).setText(settings.getTitle(this));
        CheckBox visible = row.findViewById(R.id.display_groups_visible);
        visible.setChecked(settings.isUngroupedVisible());
        CheckBox sync = row.findViewById(R.id.display_groups_sync);
        sync.setChecked(settings.isSyncEnabled());
        // Listeners come after the current states, so only the user's changes are recorded.
        visible.setTag(settings);
        visible.setOnCheckedChangeListener(this);
        sync.setTag(settings);
        sync.setOnCheckedChangeListener(this);
        list.addView(row);
        // Kept in the same order as the rows on screen.
        accountSet.add(settings);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        AccountSyncSettings settings = (AccountSyncSettings) button.getTag();
        // Only the two row checkboxes register this listener, so any id other than the sync one is
        // the visibility box.
        if (button.getId() == R.id.display_groups_sync) {
            settings.setSyncEnabled(isChecked);
        } else {
            settings.setUngroupedVisible(isChecked);
        }
    }

    /** Done. SaveGroupsTask takes the params array itself as an AccountSet[]. */
    @Override
    public void onClick(View view) {
        // The cast passes the array as the whole varargs array instead of wrapping it as a single
        // element.
        new SaveGroupsTask(this).execute((Object[]) new AccountSet[] {
            accountSet
        });
        // Because the screen finishes at once, the task's dialog is handled in onDestroy.
        finish();
    }

    /** The save outlives the screen; its dialog must not outlive the window. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProgressDialog dialog = progressDialogRef == null ? null
                : (ProgressDialog) progressDialogRef.get();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
