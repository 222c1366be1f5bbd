/*
 * Drives the recent calls list into its details path with Robolectric, against empty providers
 * filled by setUp. A row whose number belongs to a contact must open that contact's screen. A
 * number without a contact must open the call history screen, whose buttons start the call,
 * message, add and edit intents. When the add succeeds, that screen must open the new contact and
 * finish.
 */
package com.pribeza.dialer;

import static com.pribeza.dialer.RecentCallsTest.addCall;
import static com.pribeza.dialer.RecentCallsTest.addContact;
import static com.pribeza.dialer.RecentCallsTest.row;
import static com.pribeza.dialer.RecentCallsTest.settle;
import static com.pribeza.dialer.RecentCallsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.ListView;

import com.pribeza.dialer.ui.RecentCallListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CallLogWithoutContactTest {
    /** Newest first: an outgoing call to a contact, then two missed calls from a number without one. */
    @Before
    public void setUp() {
        HostProviders.register();
        long now = System.currentTimeMillis();
        // The four calls are 60, 45, 30 and 0 seconds old, so the outgoing call is the newest row
        // and the incoming one the oldest.
        addCall("5551234", now - 60000, Calls.INCOMING_TYPE);
        addCall("5559876", now - 45000, Calls.MISSED_TYPE);
        addCall("5559876", now - 30000, Calls.MISSED_TYPE);
        addCall("5550000", now, Calls.OUTGOING_TYPE);
        // The contact is added after the calls, so the outgoing call's number already matches a
        // contact when the list first loads.
        addContact("Ann Smith", "5550000");
    }

    /** Edit, open the row's toggle, then its details button. */
    private static Intent openDetails(RecentCallsListActivity recents, int position) {
        recents.findViewById(R.id.appBarRightButton).performClick();
        RecentCallListItem item = row(recents, position);
        item.findViewById(R.id.call_log_item_toggle_button).performClick();
        item.getSecondaryButton().performClick();
        // Returns the intent the details button started; null if it started nothing.
        return shadowOf(recents).getNextStartedActivity();
    }

    @Test
    public void aNumberWithAContactOpensTheContactScreen() {
        // Row 0 is the outgoing call to the number saved under the contact.
        Intent view = openDetails(start(), 0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Contacts.CONTENT_URI, ContentUris.removeId(view.getData()));
        assertEquals("recentcallincontact", view.getStringExtra("from"));
        assertEquals("5550000", view.getStringExtra("phoneNumber"));
    }

    @Test
    public void aNumberWithoutAContactShowsItsCallsAndItsButtonsStartTheirIntents() {
        // Row 1 is the number without a contact, its two missed calls shown as one row, since the
        // history screen below lists 2 calls.
        Intent history = openDetails(start(), 1);
        assertEquals(CallLogWithoutContactActivity.class.getName(), history.getComponent().getClassName());
        // The clicked row's position travels to the history screen as an extra.
        assertEquals(1, history.getIntExtra("position", -1));

        ActivityController<CallLogWithoutContactActivity> controller = Robolectric.buildActivity(
                CallLogWithoutContactActivity.class, history).setup();
        CallLogWithoutContactActivity activity = controller.get();
        // Lets the history query deliver its cursor before the list is read.
        settle();
        ListView calls = activity.findViewById(R.id.call_logs_without_contact_list_view);
        assertEquals(2, calls.getCount());
        // Both calls are missed on the same day: a row recycled from the first shows no header.
        View recycled = calls.getAdapter().getView(1, calls.getAdapter().getView(0, null, calls), calls);
        assertEquals(View.GONE, recycled.findViewById(R.id.shrink).getVisibility());
        ShadowActivity screen = shadowOf(activity);
        activity.findViewById(R.id.button_without_call).performClick();
        assertEquals("tel:5559876", screen.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.button_without_message).performClick();
        assertEquals("smsto:5559876", screen.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.button_without_addContact).performClick();
        Intent insert = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("5559876", insert.getStringExtra("phone"));
        activity.findViewById(R.id.button_without_editContact).performClick();
        Intent edit = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, edit.getAction());
        assertEquals("5559876", edit.getStringExtra("phone"));

        // The contact keeps the number as typed, with a dash.
        long id = addContact("Bob Jones", "555-9876");
        // Hands the add intent an OK result carrying the new contact's uri, the way the contacts
        // app answers an insert.
        screen.receiveResult(insert, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, id)));
        Intent contact = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals(id, ContentUris.parseId(contact.getData()));
        assertTrue(contact.getBooleanExtra("hasCallLogs", false));
        // The extra keeps the number as the call log has it, without the dash the contact was
        // saved with.
        assertEquals("5559876", contact.getStringExtra("phoneNumber"));
        assertTrue(activity.isFinishing());
        // Stopping closes the history's cursor, as the system does after finish.
        controller.pause().stop().destroy();
    }
}
