/*
 * Runs the contacts list screen with Robolectric against empty providers, filled through the raw
 * contacts and data tables. It covers alphabetical sections with a pinned header, jumping by the
 * side index, the search bar, opening contacts and favourites, deleting favourites in edit mode,
 * the search results screen, and refreshing on provider changes. Each start, and each step that
 * queries again, idles the main looper so the asynchronous results reach the list before
 * assertions.
 */
package com.pribeza.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactsListActivityTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        HostProviders.register();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Inserts one raw contact per name, with its starred flag, plus a structured name row, so the
     * provider shows one named contact each.
     */
    private void add(int starred, String... names) {
        for (String name : names) {
            ContentValues raw = new ContentValues();
            raw.put(RawContacts.STARRED, starred);
            long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, raw));
            ContentValues row = new ContentValues();
            row.put(Data.RAW_CONTACT_ID, rawId);
            row.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            row.put(StructuredName.DISPLAY_NAME, name);
            resolver.insert(Data.CONTENT_URI, row);
        }
    }

    /**
     * Builds the screen through its whole setup, then idles so the first query's cursor is bound.
     */
    private static <T extends ContactsListActivity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the title of the visible row at the given child index, not the adapter position.
     */
    private static String name(ContactsListActivity activity, int child) {
        return ((CallModeBar) activity.mList.getChildAt(child)).getTitleView().getText().toString();
    }

    /**
     * Counts the contacts the provider reports as starred, closing its cursor.
     */
    private int starredCount() {
        Cursor c = resolver.query(Contacts.CONTENT_URI, null, "starred=1", null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void contactsTabListsNamesInLetteredSectionsPinsTheHeaderAndJumpsByIndex() {
        // Sorted, the twelve names run Alice, Anna, Bob, Carl, Dave, Erin, Eve, Fred, Gina, Hank,
        // Ivy, Jack, so the first E name is at position 5.
        add(0, "Eve", "Bob", "Alice", "Dave", "Carl", "Anna", "Erin", "Fred", "Gina", "Hank", "Ivy", "Jack");
        ContactsListActivity activity = start(ContactsListActivity.class, new Intent());
        assertEquals("Alice", name(activity, 0));
        assertEquals("Anna", name(activity, 1));
        assertEquals("Bob", name(activity, 2));
        // The first row of a section carries the section's header.
        assertTrue(activity.mList.getChildAt(0).getHeight() > activity.mList.getChildAt(1).getHeight());
        assertEquals("A", ((TextView) activity.headerView).getText().toString());

        // The index's rows are 12 px high below a 12 px top; row 6 is "E".
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.contacts_index).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 12 + 6 * 12 + 6, 0));
        idle();
        // The jump puts the section's first contact, Erin at position 5, at the top, and the
        // pinned header follows it to E.
        assertEquals(5, activity.mList.getFirstVisiblePosition());
        assertEquals("Erin", name(activity, 0));
        assertEquals("E", ((TextView) activity.headerView).getText().toString());
    }

    @Test
    public void searchBarFiltersTheListAndClearAndCancelWork() {
        add(0, "Alice", "Anna", "Bob");
        ContactsListActivity activity = start(ContactsListActivity.class, new Intent());
        activity.findViewById(R.id.contacts_search_bar).performClick();
        TextView field = activity.findViewById(R.id.search_bar_field);
        assertEquals(View.VISIBLE, field.getVisibility());

        // Only Anna of the three names contains "an", so one row is left.
        field.setText("an");
        idle();
        assertEquals(1, activity.mList.getCount());
        assertEquals("Anna", name(activity, 0));

        activity.findViewById(R.id.search_bar_cancel_button).performClick();
        idle();
        // Cancel empties the field and the full list of three comes back.
        assertEquals("", field.getText().toString());
        assertEquals(3, activity.mList.getCount());

        field.setText("b");
        idle();
        assertEquals(1, activity.mList.getCount());
        activity.findViewById(R.id.search_bar_clear_button).performClick();
        idle();
        // Clear hides the field as well as dropping the filter.
        assertEquals(View.INVISIBLE, field.getVisibility());
        assertEquals(3, activity.mList.getCount());
    }

    @Test
    public void tappingAContactOpensIt() {
        add(0, "Alice");
        ContactsListActivity activity = start(ContactsListActivity.class, new Intent());
        // An item click on row 0 must start a view of that contact.
        activity.mList.performItemClick(activity.mList.getChildAt(0), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        Cursor c = resolver.query(opened.getData(), new String[] { Contacts.DISPLAY_NAME }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Alice", c.getString(0));
        c.close();
    }

    @Test
    public void favouritesTabListsStarredContactsAndEditModeRemovesThem() {
        add(1, "Bob", "Alice");
        add(0, "Carl");
        // The favorites extra turns the same activity into the starred list, where Carl is left
        // out.
        ContactsListActivity activity = start(ContactsListActivity.class, new Intent().putExtra("favorites", true));
        assertEquals(2, activity.mList.getCount());
        // Bar style 0 is the favourites list outside edit mode; adding doesn't change it.
        assertEquals(0, activity.applicationBar.getBarStyle());

        activity.applicationBar.getRightButton().performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals(Contacts.CONTENT_URI, add.getData());
        assertEquals(0, activity.applicationBar.getBarStyle());

        activity.applicationBar.getLeftButton().performClick();
        // The left button enters edit mode, style 1.
        assertEquals(1, activity.applicationBar.getBarStyle());
        // Each pass deletes the top favourite, leaving 1 and then 0; the bar stays at style 1
        // while one is left and moves to style 13 once none are.
        for (int left = 1; left >= 0; left--) {
            FavoriteListItemView row = (FavoriteListItemView) activity.mList.getChildAt(0);
            assertEquals(1, row.getMode());
            row.getExpandButton().performClick();
            assertEquals(View.VISIBLE, row.getDeleteButton().getVisibility());
            row.getDeleteButton().performClick();
            idle();
            assertEquals(left, starredCount());
            assertEquals(left, activity.mList.getCount());
            assertEquals(left == 0 ? 13 : 1, activity.applicationBar.getBarStyle());
        }
    }

    @Test
    public void tappingAFavouriteOpensItFromFavorites() {
        add(1, "Alice");
        ContactsListActivity activity = start(ContactsListActivity.class, new Intent().putExtra("favorites", true));
        activity.mList.getChildAt(0).findViewById(R.id.select_icon).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // Favourites open through their select icon, for a result with request code 2 and
        // "favorite" as the from extra.
        assertEquals(2, opened.requestCode);
        assertEquals(Intent.ACTION_VIEW, opened.intent.getAction());
        assertEquals("favorite", opened.intent.getStringExtra("from"));
        assertEquals(activity.getContactUri(0), opened.intent.getData());
    }

    @Test
    public void theContactsListSearchGoesToSearchResultsWhichListTheMatches() throws Exception {
        add(0, "Alice", "Anna", "Bob");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo list = pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(),
                ContactsListActivity.class), PackageManager.GET_META_DATA);
        // The list's manifest entry names the search results screen as its default searchable.
        assertEquals(".SearchResultsActivity", list.metaData.getString("android.app.default_searchable"));
        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(list.packageName).putExtra(SearchManager.QUERY, "a");
        assertEquals(SearchResultsActivity.class.getName(), pm.resolveActivity(search, 0).activityInfo.name);
        SearchResultsActivity activity = start(SearchResultsActivity.class, search);
        // Alice and Anna contain "a"; Bob doesn't, so two rows.
        assertEquals(2, activity.mList.getCount());
        assertEquals("Alice", name(activity, 0));
        assertEquals("Anna", name(activity, 1));
    }

    @Test
    public void aChangeInTheProviderRefreshesTheList() {
        add(0, "Bob");
        ContactsListActivity activity = start(ContactsListActivity.class, new Intent());
        assertEquals(1, activity.mList.getCount());
        // No restart: the list's content observer must pick up the new row when the looper idles.
        add(0, "Alice");
        idle();
        assertEquals(2, activity.mList.getCount());
        assertEquals("Alice", name(activity, 0));
    }
}
