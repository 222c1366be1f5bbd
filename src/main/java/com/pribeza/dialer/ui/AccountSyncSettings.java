/*
 * Wraps one contacts-provider settings row, for an account or for a group, as original values plus
 * pending edits, and turns the edits into a ContentProviderOperation. forAccount reads an
 * account's should_sync and ungrouped_visible columns. A found row becomes the original values; a
 * missing row becomes new values with defaults. Either way the object is switched to account
 * scope. The accessors choose account-level or group-level columns by accountScope, and
 * buildOperation emits an update, an insert for a missing account row, or null.
 */
package com.pribeza.dialer.ui;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.pribeza.dialer.model.ContentValuesWrapper;

public class AccountSyncSettings extends ContentValuesWrapper {
    /**
     * Selects which of the two fixed title strings getTitle returns in account scope; it is set
     * only through setAccountScope.
     */
    private boolean titleFlag;
    /**
     * Stays false for rows built directly by fromValues or fromNewValues, while forAccount always
     * sets it true. It picks the table, selection and columns used below.
     */
    boolean accountScope = false;

    private AccountSyncSettings() {
    }

    public static AccountSyncSettings forAccount(ContentResolver resolver,
            String accountName, String accountType, boolean titleFlag) {
        // Account name and type travel as URI query parameters, not a selection. Only two columns
        // are asked for, so index 0 is should_sync and index 1 is ungrouped_visible.
        Cursor cursor = resolver.query(ContactsContract.Settings.CONTENT_URI.buildUpon()
                .appendQueryParameter("account_name", accountName)
                .appendQueryParameter("account_type", accountType).build(), new String[]{
                "should_sync", "ungrouped_visible"
        }, null, null, null);
        try {
            ContentValues values = new ContentValues();
            values.put("account_name", accountName);
            values.put("account_type", accountType);
            // No cursor or no first row means no stored settings. Defaults of sync on (1) and
            // ungrouped hidden (0) go into new values with no original, so buildOperation later
            // takes the insert branch.
            if (cursor == null || !cursor.moveToFirst()) {
                values.put("should_sync", 1);
                values.put("ungrouped_visible", 0);
                return fromNewValues(values).setAccountScope(titleFlag);
            }
            values.put("should_sync", cursor.getInt(0));
            values.put("ungrouped_visible", cursor.getInt(1));
            return fromValues(values).setAccountScope(titleFlag);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Existing row: the originals are kept as given and pending edits start empty.
     */
    public static AccountSyncSettings fromValues(ContentValues originalValues) {
        AccountSyncSettings accountSyncSettings = new AccountSyncSettings();
        accountSyncSettings.originalValues = originalValues;
        accountSyncSettings.newValues = new ContentValues();
        return accountSyncSettings;
    }

    /**
     * Row not yet in the provider: originalValues is null, so hasValues returns false.
     */
    public static AccountSyncSettings fromNewValues(ContentValues newValues) {
        AccountSyncSettings accountSyncSettings = new AccountSyncSettings();
        accountSyncSettings.originalValues = null;
        accountSyncSettings.newValues = newValues;
        return accountSyncSettings;
    }

    protected AccountSyncSettings setAccountScope(boolean titleFlag) {
        this.accountScope = true;
        this.titleFlag = titleFlag;
        return this;
    }

    public void setSyncEnabled(boolean shouldSync) {
        if (accountScope) {
        }
        put("should_sync", shouldSync ? 1 : 0);
    }

    /**
     * Account rows use one of two fixed strings. Group rows prefer title_res, resolved against
     * res_package's resources, and otherwise fall back to the title column, which may be null.
     */
    public CharSequence getTitle(Context context) {
        if (accountScope) {
            return titleFlag ? context.getText(2131427752) : context
                    .getText(2131427753);
        }
        Integer titleRes = getAsInteger("title_res");
        if (titleRes != null) {
            return context.getPackageManager().getText(getAsString("res_package"),
                    titleRes.intValue(), null);
        }
        return getAsString("title");
    }

    public void setUngroupedVisible(boolean visible) {
        String column;
        if (this.accountScope) {
            column = "ungrouped_visible";
        } else {
            column = "group_visible";
        }
        put(column, visible ? 1 : 0);
    }

    @Override
    public boolean hasValues() {
        return this.originalValues != null;
    }

    public boolean isSyncEnabled() {
        if (this.accountScope) {
        }
        // A missing should_sync column reads as the default 1, so sync is reported on.
        return getIntOr("should_sync", 1) != 0;
    }

    public boolean isUngroupedVisible() {
        String column;
        if (this.accountScope) {
            column = "ungrouped_visible";
        } else {
            column = "group_visible";
        }
        // A missing visibility column reads as the default 0, so not visible.
        return getIntOr(column, 0) != 0;
    }

    /**
     * Returns null when isNoop holds. In account scope an update matches Settings by account name
     * and type; otherwise it targets the prepared Groups URI by row id. Only newValues are
     * written. An insert is accepted only in account scope, with idKey removed first; any other
     * case throws IllegalStateException.
     */
    public ContentProviderOperation buildOperation() {
        ContentProviderOperation build;
        if (isNoop()) {
            return null;
        }
        if (isUpdate()) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(this.accountScope ?
                    ContactsContract.Settings.CONTENT_URI :
                    ContactsPreferencesActivity.prepareUri(ContactsContract.Groups.CONTENT_URI));
            if (this.accountScope) {
                builder.withSelection("account_name=? AND account_type=?", new String[]{
                        getAsString("account_name"), getAsString("account_type")
                });
            } else {
                builder.withSelection("_id=" + getId(), null);
            }
            builder.withValues(this.newValues);
            build = builder.build();
        } else if (!isInsert() || !this.accountScope) {
            throw new IllegalStateException("Unexpected delete or insert");
        } else {
            this.newValues.remove(this.idKey);
            build = ContentProviderOperation.newInsert(ContactsContract.Settings.CONTENT_URI).withValues(this.newValues).build();
        }
        return build;
    }
}
