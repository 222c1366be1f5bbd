/*
 * Checks ContactsPreferencesActivity. It lists each account as a header, followed by its groups
 * and a row for contacts in no group, each row with a visible and a sync check box. On done it
 * writes only the toggled values to Groups and Settings. While saving, it shows a progress dialog
 * and keeps EmptyService started, and it stops both when the save ends. Values changed elsewhere
 * after the screen read them, in columns that were not toggled, must survive the save.
 */
package com.pribeza.dialer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.Settings;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribeza.dialer.HostProviders;
import com.pribeza.dialer.R;
import com.pribeza.dialer.util.EmptyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DisplayGroupsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() {
        HostProviders.register();
    }

    /**
     * Every row belongs to a com.example account. The first value is always stored as a string,
     * whatever its type.
     */
    private void insert(Uri uri, String account, String column, Object value, String column2, int value2) {
        ContentValues values = new ContentValues();
        values.put("account_name", account);
        values.put("account_type", "com.example");
        values.put(column, value.toString());
        values.put(column2, value2);
        resolver.insert(uri, values);
    }

    private String rows(Uri uri, String... columns) {
        // Sorted by the first column and joined as "a,b;c,d;", so the expected strings do not
        // depend on insert order.
        Cursor c = resolver.query(uri, columns, null, null, columns[0]);
        StringBuilder row = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < columns.length; i++) {
                row.append(c.getString(i)).append(i + 1 < columns.length ? "," : ";");
            }
        }
        c.close();
        return row.toString();
    }

    /** A settings row is inserted where none was, else only changed columns written. */
    @Test
    public void listsAccountsAndGroupsAndSavesOnlyTheToggledChangesInOneBatch() throws Exception {
        // Home has two groups and no settings row, while work has only a settings row.
        shadowOf(AccountManager.get(app)).addAccount(new Account("home", "com.example"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("work", "com.example"));
        insert(Groups.CONTENT_URI, "home", "title", "Friends", "group_visible", 0);
        insert(Groups.CONTENT_URI, "home", "title", "Family", "group_visible", 1);
        insert(Settings.CONTENT_URI, "work", "should_sync", 1, "ungrouped_visible", 1);

        ContactsPreferencesActivity activity =
                Robolectric.buildActivity(ContactsPreferencesActivity.class).setup().get();
        LinearLayout list = activity.findViewById(R.id.display_groups_list);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.display_groups_title);
            CheckBox visible = list.getChildAt(i).findViewById(R.id.display_groups_visible);
            CheckBox sync = list.getChildAt(i).findViewById(R.id.display_groups_sync);
            shown.append(title == null ? "[" + ((TextView) list.getChildAt(i)).getText() + "]"
                    : title.getText() + (visible.isChecked() ? " shown" : " hidden")
                            + (sync.isChecked() ? " synced" : "")).append('|');
        }
        // Home shows its groups plus an "All other contacts" row, which is hidden and synced
        // because home has no settings row. Work has no groups, so it gets a single "All contacts"
        // row taken from its settings.
        assertEquals("[home]|Friends hidden synced|Family shown synced|All other contacts hidden synced|"
                + "[work]|All contacts shown synced|", shown.toString());

        // Child 0 is the home header, so child 1 is Friends' visible box. Child 5 is the sync box
        // of work's "All contacts" row.
        list.getChildAt(1).findViewById(R.id.display_groups_visible).performClick();
        list.getChildAt(5).findViewById(R.id.display_groups_sync).performClick();
        // Changed elsewhere after the screen read them: a save of only the toggled columns keeps these.
        ContentValues elsewhere = new ContentValues();
        elsewhere.put("should_sync", 0);
        resolver.update(Groups.CONTENT_URI, elsewhere, "title='Friends'", null);
        // The same values object is reused. Removing should_sync leaves only ungrouped_visible for
        // the settings update.
        elsewhere.put("ungrouped_visible", 0);
        elsewhere.remove("should_sync");
        resolver.update(Settings.CONTENT_URI, elsewhere, "account_name='work'", null);

        activity.findViewById(R.id.display_groups_done).performClick();
        assertTrue(activity.isFinishing());
        // Done finishes the activity at once and shows the progress dialog. EmptyService is
        // started for the save and stopped when the dialog goes away.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        String service = EmptyService.class.getName();
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent().getClassName());
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Friends shows the toggled visible 1 and keeps the should_sync 0 set elsewhere. Home's
        // settings row is inserted with the shown values 0 and 1. Work keeps ungrouped_visible 0
        // from elsewhere and gets the toggled sync value 0.
        assertEquals("Family,1,1;Friends,1,0;",
                rows(Groups.CONTENT_URI, "title", "group_visible", "should_sync"));
        assertEquals("home,0,1;work,0,0;",
                rows(Settings.CONTENT_URI, "account_name", "ungrouped_visible", "should_sync"));
    }
}
