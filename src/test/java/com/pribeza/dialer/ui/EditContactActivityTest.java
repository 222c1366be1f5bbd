/*
 * Checks EditContactActivity for insert and edit. An insert first shows a chooser of accounts that
 * have a contacts sync adapter, then an editor prefilled from the phone extra. An edit loads a raw
 * contact's data rows. Done saves them and returns the contact's URI. Rows are read back through
 * Data, together with the raw contact's account type. Unsaved edits must come back after the
 * instance state is carried through a Parcel and restored.
 */
package com.pribeza.dialer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribeza.dialer.HostProviders;
import com.pribeza.dialer.R;
import com.pribeza.dialer.StartApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditContactActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void setUp() {
        HostProviders.register();
        // Each account type gets a contacts sync adapter, so the chooser lists exactly these two
        // accounts.
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann", "org.example"));
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[] {
                new SyncAdapterType("com.android.contacts", "com.google", true, true),
                new SyncAdapterType("com.android.contacts", "org.example", true, true) });
    }

    private AlertDialog startInsert(ActivityController<EditContactActivity> controller) throws Exception {
        controller.setup();
        // The chooser appears after background work, so this polls for up to 5 seconds. It returns
        // null if no dialog was shown.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private Uri rawContactWithNumbers() {
        ContentValues account = new ContentValues();
        account.put("account_name", "ann");
        account.put("account_type", "org.example");
        Uri raw = resolver.insert(RawContacts.CONTENT_URI, account);
        // A name row, then two numbers with type codes 2 and 1. The editor shows type 2 as
        // "Mobile".
        String[][] rows = { { "vnd.android.cursor.item/name", "Ann Lee", null },
                { "vnd.android.cursor.item/phone_v2", "555-0100", "2" },
                { "vnd.android.cursor.item/phone_v2", "555-0199", "1" } };
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("raw_contact_id", ContentUris.parseId(raw));
            values.put("mimetype", row[0]);
            values.put("data1", row[1]);
            values.put("data2", row[2]);
            resolver.insert(Data.CONTENT_URI, values);
        }
        return raw;
    }

    /**
     * Walks the view tree depth first, so the fields come in layout order and index 0 is the first
     * field on screen.
     */
    private static List<EditText> fields(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The editor row of the n-th data row (the photo comes first). */
    private static ViewGroup row(Activity editor, int n) {
        // n + 1 skips the photo editor, so n = 0 is the name row and n = 1 the first phone row.
        return (ViewGroup) ((ViewGroup) editor.findViewById(R.id.editors)).getChildAt(n + 1);
    }

    private static void pickLabel(ViewGroup row, int index) {
        row.findViewById(R.id.label).performClick();
        // Opens the label dialog from the row's label button, then clicks the list entry at the
        // given index.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Done, then the contact's rows as "mimetype data1 data2 data3", with the raw contact's account. */
    private List<String> saveAndRead(Activity editor) {
        editor.findViewById(R.id.appBarRightButton).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Uri contact = shadowOf(editor).getResultIntent().getData();
        // The result is a Contacts URI, not a RawContacts one. Rebuilding it from its own id must
        // give the same URI.
        assertEquals(ContentUris.withAppendedId(Contacts.CONTENT_URI, ContentUris.parseId(contact)), contact);
        List<String> rows = new ArrayList<String>();
        Cursor c = resolver.query(Data.CONTENT_URI, new String[] { "account_type", "mimetype", "data1", "data2", "data3" },
                "contact_id=?", new String[] { contact.getLastPathSegment() }, "_id");
        while (c.moveToNext()) {
            // substring(24) drops the 24-character "vnd.android.cursor.item/" prefix, so a phone
            // row reads like "org.example phone_v2 555-0100 2 null". Rows come in _id order.
            rows.add(c.getString(0) + " " + c.getString(1).substring(24) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getString(4));
        }
        c.close();
        return rows;
    }

    @Test
    public void insertCreatesTheContactInTheChosenAccountWithTheNumber() throws Exception {
        Intent insert = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI).putExtra("phone", "5550123");
        ActivityController<EditContactActivity> controller = Robolectric.buildActivity(EditContactActivity.class, insert);
        AlertDialog chooser = startInsert(controller);
        assertEquals(2, chooser.getListView().getCount());
        // The order of the two accounts is not fixed, so the Google one is found by its type.
        int google = ((Account) chooser.getListView().getItemAtPosition(0)).type.equals("com.google") ? 0 : 1;
        shadowOf(chooser.getListView()).performItemClick(google);
        // Picking an item only selects it. The positive button confirms the account and opens the
        // editor.
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EditContactActivity editor = controller.get();
        // The phone extra fills the first phone row.
        assertEquals("5550123", fields(row(editor, 1), new ArrayList<EditText>()).get(0).getText().toString());
        List<String> rows = saveAndRead(editor);
        // The number is saved with type code 2 and no custom label in data3.
        assertEquals("com.google phone_v2 5550123 2 null", rows.get(1));
        // A new Google contact joins the account's My Contacts group.
        assertEquals("com.google group_membership", rows.get(2).substring(0, 27));
    }

    @Test
    public void cancellingTheChooserFinishes() throws Exception {
        Intent insert = new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI).putExtra("phone", "5550123");
        ActivityController<EditContactActivity> controller = Robolectric.buildActivity(EditContactActivity.class, insert);
        // Cancelling the chooser leaves no account to edit in, so the activity finishes.
        startInsert(controller).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void editShowsTheContactAndSavesANumberWithACustomLabel() throws Exception {
        Intent edit = new Intent(Intent.ACTION_EDIT, rawContactWithNumbers());
        EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class, edit).setup().get();
        List<EditText> shown = fields(editor.findViewById(R.id.editors), new ArrayList<EditText>());
        assertEquals("Ann Lee", shown.get(0).getText().toString());
        assertEquals("555-0100", shown.get(1).getText().toString());
        assertEquals("Mobile", ((Button) row(editor, 1).findViewById(R.id.label)).getText().toString());
        assertEquals("555-0199", shown.get(2).getText().toString());

        shown.get(1).setText("555-0111");
        // Entry 7 opens a custom-label dialog. Its text is saved as data3 with type 0, as the row
        // checked below shows.
        pickLabel(row(editor, 1), 7);
        AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(custom).getView()).setText("Boat");
        custom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Boat", fields(row(editor, 1), new ArrayList<EditText>()).get(0).getText().toString());
        StartApp.save(editor, "edit-contact");

        List<String> rows = saveAndRead(editor);
        assertEquals("org.example phone_v2 555-0111 0 Boat", rows.get(1));
        // The untouched second number keeps type 1 and no label.
        assertEquals("org.example phone_v2 555-0199 1 null", rows.get(2));
    }

    @Test
    public void editsSurviveARestart() throws Exception {
        Intent edit = new Intent(Intent.ACTION_EDIT, rawContactWithNumbers());
        ActivityController<EditContactActivity> first = Robolectric.buildActivity(EditContactActivity.class, edit).setup();
        fields(row(first.get(), 1), new ArrayList<EditText>()).get(0).setText("555-0111");
        // Entry 1 gives type 1, which shows as "Home" after the restart.
        pickLabel(row(first.get(), 1), 1);
        Bundle state = new Bundle();
        first.saveInstanceState(state).pause().stop().destroy();
        // Passing the bundle through a Parcel checks that everything the activity saved can be
        // written and read back with this class loader, as it would be across a process restart.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());

        // The same edit intent plus the restored state: the unsaved number and label win over the
        // stored row.
        EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class, edit).setup(restored).get();
        assertEquals("555-0111", fields(row(editor, 1), new ArrayList<EditText>()).get(0).getText().toString());
        assertEquals("Home", ((TextView) row(editor, 1).findViewById(R.id.label)).getText().toString());
        assertEquals("org.example phone_v2 555-0111 1 null", saveAndRead(editor).get(1));
    }
}
