/*
 * Tests the contact detail activity against contacts and call-log data written through the
 * resolver. Helpers create raw contacts from mimetype, data1, data2 triples, build lookup URIs and
 * open the activity with an ACTION_VIEW intent. await then polls the main looper until the detail
 * list has rows. The tests check section order and duplicate merging, calling and texting from
 * rows, the call key, and making a number the default. They also cover editing and joining through
 * activity results, the call history shown from recents, and a URI that no longer resolves.
 */
package com.pribeza.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewContactActivityTest {
    /**
     * Phone data rows use this mimetype; other kinds are spelled out where they are added.
     */
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private ContentResolver resolver;

    @Before
    public void setUp() {
        HostProviders.register();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Polls up to 500 times, 10 ms apart, idling the main looper each time so work posted back
     * from background threads runs. The final assertion fails the test if the condition never
     * holds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A raw contact named name with data rows given as mimetype, data1, data2 triples. */
    private long addRawContact(String name, Object... rows) {
        long raw = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        addData(raw, "vnd.android.cursor.item/name", name, null);
        // Rows are read three at a time, so rows.length must be a multiple of 3; data2 may be
        // null, as the name and note rows use.
        for (int i = 0; i < rows.length; i += 3) {
            addData(raw, (String) rows[i], (String) rows[i + 1], (Integer) rows[i + 2]);
        }
        return raw;
    }

    /**
     * Returns the new data row's id, which tests use to mark or check that row.
     */
    private long addData(long raw, String mimeType, String data1, Integer data2) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, raw);
        values.put(Data.MIMETYPE, mimeType);
        values.put(Data.DATA1, data1);
        values.put(Data.DATA2, data2);
        return ContentUris.parseId(resolver.insert(Data.CONTENT_URI, values));
    }

    private Uri lookupUri(long raw) {
        // Turns the raw contact URI into its contact's lookup URI, which is what the activity
        // opens.
        return RawContacts.getContactLookupUri(resolver, ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw));
    }

    private ViewContactActivity open(Uri uri) throws InterruptedException {
        final ViewContactActivity activity = Robolectric.buildActivity(ViewContactActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        final ListView list = activity.findViewById(R.id.lv_contact_1);
        // Rows load asynchronously, so the activity is returned only once the list has laid out at
        // least one row.
        await(() -> list.getChildCount() > 0);
        return activity;
    }

    private static String rowText(ListView list, int position) {
        View row = list.getChildAt(position);
        // Joins the row's label and data text with one space, as in "Mobile 5550100".
        return ((TextView) row.findViewById(R.id.label)).getText() + " " + ((TextView) row.findViewById(R.id.data)).getText();
    }

    private long contactOf(long raw) {
        try (Cursor c = resolver.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw),
                new String[] { RawContacts.CONTACT_ID }, null, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void showsEachRowInItsSectionWithDuplicatesMerged() throws Exception {
        // Triples: phone 5550100 of type 2, an email of type 1, phone 5550199 of type 3 and a
        // postal address of type 1. A second 5550100 phone of type 1 is added after them.
        long raw = addRawContact("Ann Lee", PHONE, "5550100", 2, "vnd.android.cursor.item/email_v2", "ann@example.org", 1,
                PHONE, "5550199", 3, "vnd.android.cursor.item/postal-address_v2", "1 Main St", 1);
        addData(raw, PHONE, "5550100", 1);
        ViewContactActivity activity = open(lookupUri(raw));
        ListView list = activity.findViewById(R.id.lv_contact_1);

        ArrayList<View> name = new ArrayList<View>();
        // The name appears exactly once in the header.
        activity.findViewById(R.id.header).findViewsWithText(name, "Ann Lee", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, name.size());
        // Both 5550100 rows merge into one row labelled Mobile. Phones come first, then email,
        // then the postal address.
        assertEquals("Mobile 5550100", rowText(list, 0));
        assertEquals("Work 5550199", rowText(list, 1));
        assertEquals("Home ann@example.org", rowText(list, 2));
        assertEquals("Home 1 Main St", rowText(list, 3));
        // Only phone rows show the SMS button.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.sms_button).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.sms_button).getVisibility());
        StartApp.save(activity, "contact-detail");
    }

    @Test
    public void tappingANumberCallsItAndItsSecondActionTextsIt() throws Exception {
        ViewContactActivity activity = open(lookupUri(addRawContact("Bo", PHONE, "5550100", 2)));
        ListView list = activity.findViewById(R.id.lv_contact_1);

        // A plain item click calls the number; the row's SMS button sends to it with an smsto URI.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getDataString());

        list.getChildAt(0).findViewById(R.id.sms_button).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550100", sms.getDataString());
    }

    @Test
    public void callKeyCallsTheSelectedNumberOrThePrimaryOne() throws Exception {
        long raw = addRawContact("Cy", PHONE, "5550100", 2, "vnd.android.cursor.item/note", "met at work", null);
        // The second phone is marked super primary, so it is the default when no row is selected.
        long primary = addData(raw, PHONE, "5550199", 3);
        ContentValues values = new ContentValues();
        values.put(Data.IS_SUPER_PRIMARY, 1);
        resolver.update(ContentUris.withAppendedId(Data.CONTENT_URI, primary), values, null, null);
        ViewContactActivity activity = open(lookupUri(raw));
        ListView list = activity.findViewById(R.id.lv_contact_1);

        // With no selection, the call key is taken and calls the primary number by its data row
        // URI rather than a tel: URI.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_CALL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL)));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(ContentUris.withAppendedId(Data.CONTENT_URI, primary), call.getData());

        // A D-pad press leaves touch mode; the window manager's answer is all a list selection needs.
        activity.getWindow().getDecorView().getViewRootImpl().touchModeChanged(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the first phone, 5550100; with touch mode off, the selection holds and the call
        // key calls that row's number.
        list.setSelection(0);
        activity.onKeyDown(KeyEvent.KEYCODE_CALL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL));
        assertEquals("tel:5550100", shadowOf(activity).getNextStartedActivity().getDataString());

        // The note row has no intent: the key is not taken, and nothing is started.
        list.setSelection(2);
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_CALL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void makeDefaultFromTheRowMenuSetsTheNumberSuperPrimary() throws Exception {
        long raw = addRawContact("Di", PHONE, "5550100", 2);
        long second = addData(raw, PHONE, "5550199", 3);
        ViewContactActivity activity = open(lookupUri(raw));
        ListView list = activity.findViewById(R.id.lv_contact_1);

        // Row 1 is the second number, 5550199; item 0 of its context menu makes it the default.
        list.showContextMenuForChild(list.getChildAt(1));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        try (Cursor c = resolver.query(ContentUris.withAppendedId(Data.CONTENT_URI, second),
                new String[] { Data.IS_SUPER_PRIMARY }, null, null, null)) {
            assertTrue(c.moveToFirst());
            // That data row's super-primary flag now reads 1.
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void editStartsTheEditorOnTheFirstRawContactAndFollowsItsResult() throws Exception {
        long raw = addRawContact("Ed", PHONE, "5550100", 2);
        Uri other = lookupUri(addRawContact("Flo", PHONE, "5550111", 2));
        ViewContactActivity activity = open(lookupUri(raw));

        // The right action-bar button starts the editor for a result with request code 2, on the
        // first raw contact's URI.
        activity.actionBar.getRightButton().performClick();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, edit.requestCode);
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertEquals(ContentUris.withAppendedId(RawContacts.CONTENT_URI, raw), edit.intent.getData());

        // A result carrying a URI makes the activity follow that contact and stay open; a result
        // without data finishes it.
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().setData(other));
        assertEquals(other, activity.contactUri);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());

        // Each check below starts a fresh activity, since the previous one has finished.
        activity = open(lookupUri(raw));
        activity.actionBar.getRightButton().performClick();
        // A result code other than OK, here 777, also finishes the activity.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 777, null);
        assertTrue(activity.isFinishing());

        activity = open(lookupUri(raw));
        // The left action-bar button finishes the activity.
        activity.actionBar.getLeftButton().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aJoinResultJoinsThePickedContact() throws Exception {
        long raw = addRawContact("Gus", PHONE, "5550100", 2);
        long picked = addRawContact("Gus Work", PHONE, "5550122", 3);
        ViewContactActivity activity = open(lookupUri(raw));

        // Request code 1 with the picked contact's lookup URI joins the two, so both raw contacts
        // end up under the same contact id.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(lookupUri(picked)));
        assertEquals(contactOf(raw), contactOf(picked));
        assertEquals("Contacts joined", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedFromRecentsWithCallLogsItShowsThatNumbersCalls() throws Exception {
        // Two calls from the contact's number, given as date and type pairs; both appear in the
        // history list.
        long[][] calls = { { 3000, 1 }, { 2000, 2 } };
        for (long[] call : calls) {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, "5550100");
            values.put(CallLog.Calls.DATE, call[0]);
            values.put(CallLog.Calls.DURATION, 60);
            values.put(CallLog.Calls.TYPE, call[1]);
            resolver.insert(CallLog.Calls.CONTENT_URI, values);
        }
        // The extras mark the launch as coming from recents, with call logs for 5550100.
        Intent intent = new Intent(Intent.ACTION_VIEW, lookupUri(addRawContact("Ivy", PHONE, "5550100", 2)))
                .putExtra("hasCallLogs", true).putExtra("phoneNumber", "5550100")
                .putExtra("from", "recentcallincontact").putExtra("position", 0).putExtra("mode", 0);
        // The history is read right after setup without awaiting, so the test expects it to be
        // filled during the lifecycle calls.
        ActivityController<ViewContactActivity> controller = Robolectric.buildActivity(ViewContactActivity.class, intent).setup();

        ListView history = controller.get().findViewById(R.id.call_logs_list);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(2, history.getAdapter().getCount());
        // Destroying the activity leaves the history adapter without a cursor.
        controller.pause().stop().destroy();
        assertNull(((CursorAdapter) history.getAdapter()).getCursor());
    }

    @Test
    public void aContactUriThatNoLongerResolvesToastsAndFinishes() {
        // A lookup URI that matches no contact makes the activity show a toast and finish during
        // setup.
        ViewContactActivity activity = Robolectric.buildActivity(ViewContactActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts/contacts/lookup/gone/99"))).setup().get();
        assertEquals("Invalid contact", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
