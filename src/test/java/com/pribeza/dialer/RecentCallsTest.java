/*
 * Exercises the recent-calls list activity against the call log and contacts data it reads. Each
 * test starts from three calls and one contact seeded in setUp, starts the activity, then uses
 * settle to let background loopers and the main looper run before reading the rows. Helpers read
 * row text and send real touch events. The assertions cover row order and labels, the all/missed
 * filter, calling from a row and with the call key, edit mode, clearing, marking missed calls
 * read, the bottom panel and search.
 */
package com.pribeza.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pribeza.dialer.ui.RecentCallListItem;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecentCallsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentResolver resolver;

    /** Calls, oldest first: an incoming one, a new missed one, then an outgoing one to a contact. */
    @Before
    public void setUp() {
        // Registered before the resolver is used, so the inserts below reach the host's providers.
        HostProviders.register();
        resolver = app.getContentResolver();
        long now = System.currentTimeMillis();
        // The dates are 30 s apart, so the newest-first list puts the outgoing call at row 0, the
        // missed call at row 1 and the incoming call at row 2. The contact's number matches only
        // the outgoing call, so only row 0 shows a name.
        addCall("5551234", now - 60000, Calls.INCOMING_TYPE);
        addCall("5559876", now - 30000, Calls.MISSED_TYPE);
        addCall("5550000", now, Calls.OUTGOING_TYPE);
        addContact("Ann Smith", "5550000");
    }

    /**
     * Inserts one call-log row with a fixed 65 s duration. Only missed calls are flagged new, so
     * after setUp exactly one row has new=1, which missedCallsAreMarkedReadOnResume relies on.
     */
    static void addCall(String number, long date, int type) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.DATE, date);
        v.put(Calls.DURATION, 65);
        v.put(Calls.TYPE, type);
        v.put(Calls.NEW, type == Calls.MISSED_TYPE ? 1 : 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Calls.CONTENT_URI, v);
    }

    /** Returns the new contact's id. */
    static long addContact(String name, String number) {
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        // An empty raw contact is created first; its id links the name and phone data rows below
        // to it.
        long raw = ContentUris.parseId(r.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", raw);
        v.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        v.put("data1", name);
        r.insert(ContactsContract.Data.CONTENT_URI, v);
        // The same values are reused, so raw_contact_id carries over and only mimetype and data1
        // change for the phone row.
        v.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        v.put("data1", number);
        r.insert(ContactsContract.Data.CONTENT_URI, v);
        // The provider assigns the contact id, so it is read back from the raw contact; the cursor
        // is expected to hold that one row.
        Cursor c = r.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { "contact_id" }, "_id=?",
                new String[] { String.valueOf(raw) }, null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    /** Lets the query, lookup and main threads finish what they were given. */
    static void settle() {
        // Four rounds let work hop between threads several times, for example a query on a worker
        // looper posting its result to the main thread, which may then hand a lookup to another
        // worker. Each round idles every live non-main looper, then runs the main looper for 20 ms
        // of clock time.
        for (int i = 0; i < 4; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Loopers whose thread has ended are skipped; the main looper is handled
                // separately below.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    static RecentCallsListActivity start() {
        // setup() takes the activity through creation to a resumed, visible state, and settle()
        // then lets the loading threads finish so the rows exist when the caller reads them.
        RecentCallsListActivity activity = Robolectric.buildActivity(RecentCallsListActivity.class).setup().get();
        settle();
        return activity;
    }

    static RecentCallListItem row(RecentCallsListActivity activity, int i) {
        // Returns the i-th laid-out child, which is the i-th row only while the list is at the
        // top; a missing row gives null.
        return (RecentCallListItem) activity.getListView().getChildAt(i);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // A real down/up pair at (1, 1), 10 ms apart, goes through the view's touch handling
        // rather than performClick. settle() then lets the reload it starts finish.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listShowsTheCallsNewestFirstWithNameOrNumberTypeAndDate() throws Exception {
        RecentCallsListActivity activity = start();
        assertEquals(3, activity.getListView().getChildCount());
        assertEquals("Ann Smith", text(row(activity, 0), R.id.call_log_item_title));
        assertEquals("Outgoing", text(row(activity, 0), R.id.call_log_item_detail));
        // The missed number has no contact, so its title is the number as the activity formats it.
        assertEquals(activity.formatNumber("5559876"), text(row(activity, 1), R.id.call_log_item_title));
        assertEquals("Missed", text(row(activity, 1), R.id.call_log_item_detail));
        assertEquals("Incoming", text(row(activity, 2), R.id.call_log_item_detail));
        // Only a non-empty subtitle is checked, since the calls' dates follow the current clock.
        assertTrue(text(row(activity, 2), R.id.call_log_item_subtitle).length() > 0);
        // Also writes target/recents.png and target/recents.txt through StartApp.save, which is
        // why this test runs with native graphics.
        StartApp.save(activity, "recents");
    }

    @Test
    public void aCallWithNoNumberShowsWithoutAContact() {
        // Dated one second after now, the number-less call becomes the newest row and pushes the
        // contact's call to row 1.
        addCall("", System.currentTimeMillis() + 1000, Calls.INCOMING_TYPE);
        RecentCallsListActivity activity = start();
        assertEquals(4, activity.getListView().getChildCount());
        assertEquals(activity.formatNumber(""), text(row(activity, 0), R.id.call_log_item_title));
        assertEquals("Ann Smith", text(row(activity, 1), R.id.call_log_item_title));
    }

    @Test
    public void allAndMissedSwitchTheListAndTheChoiceIsRemembered() {
        RecentCallsListActivity activity = start();
        // The centre-right button switches to missed calls only, leaving the single missed call
        // from 5559876.
        touch(activity.findViewById(R.id.appBarCenterRightButton));
        assertEquals(1, activity.getListView().getCount());
        assertEquals(activity.formatNumber("5559876"), text(row(activity, 0), R.id.call_log_item_title));

        // A second activity starts already filtered to missed calls, so the choice outlives the
        // first activity.
        RecentCallsListActivity again = start();
        assertEquals(1, again.getListView().getCount());
        touch(again.findViewById(R.id.appBarCenterLeftButton));
        // getCount reads the adapter, so it counts rows whether or not they are laid out.
        assertEquals(3, again.getListView().getCount());
    }

    @Test
    public void tappingARowCallsItsNumber() {
        RecentCallsListActivity activity = start();
        // Row 2 is the oldest call, the incoming one from 5551234; the click goes to the row's
        // content view.
        row(activity, 2).getContentView().performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
    }

    @Test
    public void callKeyCallsTheSelectedRow() {
        RecentCallsListActivity activity = start();
        activity.getListView().requestFocus();
        // With the list focused and row 0 selected, one D-pad down moves the selection to row 1,
        // the missed call.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(1, activity.getListView().getSelectedItemPosition());
        long t = SystemClock.uptimeMillis();
        // The call key calls the selected row's number, not row 0's.
        activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL, 0));
        activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CALL, 0));
        assertEquals("tel:5559876", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void editAndDoneToggleEditMode() {
        RecentCallsListActivity activity = start();
        // The toggle is fetched before entering edit mode, so the test expects the same row view
        // to be updated in place.
        View toggle = row(activity, 0).findViewById(R.id.call_log_item_toggle_button);
        // The right app-bar button toggles edit mode. In edit mode the right button reads Done,
        // the left reads Clear and each row's toggle shows; pressing again restores Edit and hides
        // the toggle.
        activity.findViewById(R.id.appBarRightButton).performClick();
        assertEquals("Done", text(activity.getWindow().getDecorView(), R.id.appBarRightButton));
        assertEquals("Clear", text(activity.getWindow().getDecorView(), R.id.appBarLeftButton));
        assertEquals(View.VISIBLE, toggle.getVisibility());

        activity.findViewById(R.id.appBarRightButton).performClick();
        assertEquals("Edit", text(activity.getWindow().getDecorView(), R.id.appBarRightButton));
        assertEquals(View.GONE, toggle.getVisibility());
    }

    /**
     * Presses the right button, then Clear on the left, checks the confirmation dialog's positive
     * label and answers yes or no. settle() lets the deletion and reload finish.
     */
    private static void clear(RecentCallsListActivity activity, boolean confirm) {
        activity.findViewById(R.id.appBarRightButton).performClick();
        activity.findViewById(R.id.appBarLeftButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Clear all recents", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(confirm ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
    }

    @Test
    public void clearAsksThenDeletesAllCallsOrOnlyTheMissedOnes() {
        RecentCallsListActivity activity = start();
        // Under the missed filter, cancelling deletes nothing and confirming deletes only the one
        // missed call, leaving 2 of 3 and an empty list. Back under all, confirming deletes the
        // remaining 2.
        touch(activity.findViewById(R.id.appBarCenterRightButton));
        clear(activity, false);
        assertEquals(3, count(null));
        clear(activity, true);
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        assertEquals(2, count(null));

        touch(activity.findViewById(R.id.appBarCenterLeftButton));
        clear(activity, true);
        assertEquals(0, count(null));
    }

    /**
     * Counts call-log rows matching where, or all rows when where is null.
     */
    private int count(String where) {
        Cursor c = resolver.query(Calls.CONTENT_URI, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void missedCallsAreMarkedReadOnResume() {
        // Only the missed call was inserted with new=1; starting the activity clears that flag.
        assertEquals(1, count("new=1"));
        start();
        assertEquals(0, count("new=1"));
    }

    @Test
    public void menuOpensThePanelWhoseEmailAndShareButtonsOpenChoosersAndCloseHidesIt() {
        RecentCallsListActivity activity = start();
        View panel = activity.findViewById(R.id.recent_calls_easyfree);
        // A key-down alone is enough; the panel is visible right after it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Each button starts a chooser that wraps an intent. The test expects plain/text as the
        // email intent's type and text/plain as the share intent's type.
        panel.findViewById(R.id.emailButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("plain/text", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        panel.findViewById(R.id.shareButton).performClick();
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // Pressing the rate button hides the panel again.
        panel.findViewById(R.id.rateButton).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void localSearchShowsANotice() {
        // A search started with a query shows that query as a toast.
        start().startSearch("5551234", false, null, false);
        assertEquals("5551234", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSearchKeyWithNoQueryShowsNothing() {
        RecentCallsListActivity activity = start();
        // The search key is consumed even with no query, and no toast appears.
        assertTrue(activity.onSearchRequested());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
