/*
 * Runs the contacts list screen. It picks a mode from the intent, lays out the app bar, search
 * bar, letter index and list, then queries the contacts provider asynchronously through
 * ContactsQueryHandler, which hands the rows to ContactsListAdapter. Typed search text turns any
 * mode's query into a filter query, while the selection still follows the mode. A content observer
 * on the contacts URI is registered in onCreate and removed in onDestroy. In the favourites mode,
 * the left app bar button toggles an edit mode that the adapter and the rows read back from the
 * bar style.
 */
package com.pribeza.dialer;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pribeza.dialer.ui.ContactsPreferencesActivity;

import java.util.Arrays;

/**
 * The contacts list, in one of three modes: all contacts by name in lettered sections, with a
 * search bar and a letter index; the starred contacts, when started with the boolean extra
 * "favorites" (the favourites tab); or the contacts matching a search, when started with
 * ACTION_SEARCH and SearchManager.QUERY.
 */
public class ContactsListActivity extends ListActivity implements QueryCallback,
		View.OnClickListener, View.OnTouchListener {
	/**
	 * The modes are only compared with one another, so their values just have to differ.
	 */
	static final int MODE_DEFAULT = 146800644;
	static final int MODE_QUERY = -1728053203;
	static final int MODE_FAVORITES = 1;
	private static final int QUERY_TOKEN = 41;

	static final String[] CONTACTS_PROJECTION = { Contacts._ID, Contacts.DISPLAY_NAME,
			Contacts.STARRED, Contacts.PHOTO_ID, Contacts.LOOKUP_KEY };
	static final int NAME_COLUMN = 1;
	static final int PHOTO_ID_COLUMN = 3;
	static final int LOOKUP_COLUMN = 4;

	int mMode;
	/** The pinned section header; null in the favourites mode. */
	View headerView;
	ContactsListAdapter contactsAdapter;
	boolean mergeResults;
	long excludedContactId;
	/** List position to restore once the next cursor lands. */
	Parcelable listState;
	PinnedHeaderListView mList;
	ApplicationBar applicationBar;
	ListViewFadeAnimator fadeAnimator;
	private ContactsQueryHandler queryHandler;
	private ContactsObserver observer;
	private SearchBarView searchBar;
	private ContactsImageIndex index;
	private View emptyView;
	private String queryText = "";
	private boolean searching;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A search intent takes precedence over the favourites extra. Its query text seeds
		// queryText, so the first query is already filtered.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			mMode = MODE_QUERY;
			queryText = intent.getStringExtra(SearchManager.QUERY);
		} else if (intent.getBooleanExtra("favorites", false)) {
			mMode = MODE_FAVORITES;
		} else {
			mMode = MODE_DEFAULT;
		}
		setContentView(R.layout.contacts_list);
		mList = (PinnedHeaderListView) getListView();
		applicationBar = findViewById(R.id.contacts_app_bar);
		applicationBar.setLeftClickListener(this);
		applicationBar.setRightClickListener(this);
		searchBar = findViewById(R.id.contacts_search_bar);
		index = findViewById(R.id.contacts_index);
		emptyView = findViewById(R.id.contacts_empty);
		fadeAnimator = new ListViewFadeAnimator(mList, 300);
		contactsAdapter = new ContactsListAdapter(this);
		setListAdapter(contactsAdapter);
		// Favourites get no search bar, no index and no pinned header, and their rows can be flung
		// off the list. The other modes wire up the search bar, the letter index and the section
		// header.
		if (mMode == MODE_FAVORITES) {
			applicationBar.setBarStyle(0);
			mList.setItemRemovalListener(contactsAdapter);
			searchBar.setVisibility(View.GONE);
			index.setVisibility(View.GONE);
		} else {
			applicationBar.setBarStyle(3);
			searchBar.setSearchBarListener(this);
			searchBar.setOnClickListener(this);
			index.setOnTouchListener(this);
			headerView = getLayoutInflater().inflate(R.layout.contacts_list_header, mList, false);
			mList.setPinnedHeaderView(headerView);
			mList.setOnScrollListener(contactsAdapter);
		}
		queryHandler = new ContactsQueryHandler(this);
		observer = new ContactsObserver(this, new Handler());
		getContentResolver().registerContentObserver(Contacts.CONTENT_URI, true, observer);
		// The query runs last, once the adapter, header and observer exist.
		refreshList(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(observer);
		contactsAdapter.changeCursor(null);
		contactsAdapter.photoManager.stop();
	}

	/** Queries the list again; ContactsQueryHandler hands the rows to the adapter. */
	void refreshList(boolean keepPosition) {
		if (keepPosition)
			listState = mList.onSaveInstanceState();
		// A query still running under the same token is cancelled first, so an older, slower
		// answer cannot replace a newer one.
		queryHandler.cancelOperation(QUERY_TOKEN);
		queryHandler.startQuery(QUERY_TOKEN, null, getQueryUri(getQueryMode()), CONTACTS_PROJECTION,
				getSelection(), null, getSortOrder(CONTACTS_PROJECTION));
	}

	/** Typed text turns any mode into a search. */
	int getQueryMode() {
		// Example: in the favourites mode with "an" typed, the filter URI is used while
		// getSelection still adds starred=1, so the result is the starred contacts matching "an".
		return TextUtils.isEmpty(queryText) ? mMode : MODE_QUERY;
	}

	Uri getQueryUri(int mode) {
		if (mode == MODE_QUERY)
			return Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(queryText));
		return Contacts.CONTENT_URI;
	}

	private String getSelection() {
		// Outside the favourites mode, only contacts in visible groups are listed.
		return mMode == MODE_FAVORITES ? "starred=1" : "in_visible_group=1";
	}

	String getSortOrder(String[] projection) {
		// The projection is not used; every query sorts by display name in the locale's collation.
		return Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
	}

	/** The list's query, run at once. */
	Cursor getCursor(String[] projection) {
		// Runs synchronously on the calling thread, with the same URI, selection and order as
		// refreshList, so its rows line up with the list's rows.
		return getContentResolver().query(getQueryUri(getQueryMode()), projection, getSelection(), null,
				getSortOrder(projection));
	}

	void setEmptyState(boolean empty) {
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	Uri getContactUri(int position) {
		Cursor cursor = (Cursor) contactsAdapter.getItem(position);
		// Column 0 is the contact id; together with the lookup key it gives the contact's lookup
		// URI.
		return Contacts.getLookupUri(cursor.getLong(0), cursor.getString(LOOKUP_COLUMN));
	}

	/** Favourites open through their rows' icons (FavoriteClickListener). */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (mMode != MODE_FAVORITES)
			startActivity(new Intent(Intent.ACTION_VIEW, getContactUri(position)));
	}

	public void onClick(View v) {
		// Three click sources share this handler: the search bar, the right app bar button (new
		// contact) and the left button, whose action depends on the mode.
		if (v == searchBar) {
			searchBar.showSearchBar();
		} else if (v.getId() != R.id.appBarLeftButton) {
			startActivity(new Intent(Intent.ACTION_INSERT, Contacts.CONTENT_URI));
		} else if (mMode == MODE_FAVORITES) {
			// Toggles: style 1 means editing, so any other style turns editing on.
			setEditing(applicationBar.getBarStyle() != 1);
		} else {
			startActivity(new Intent(this, ContactsPreferencesActivity.class));
		}
	}

	/**
	 * Bar style 1 is the favourites' edit mode: the rows show the controls that remove them, and
	 * can be flung off the list.
	 */
	private void setEditing(boolean editing) {
		applicationBar.setBarStyle(editing ? 1 : 0);
		// Only the rows on screen are changed here. Rows bound later read the bar style in the
		// adapter's bindView.
		for (int i = 0; i < mList.getChildCount(); i++) {
			FavoriteListItemView row = (FavoriteListItemView) mList.getChildAt(i);
			row.setPressEffectEnabled(!editing);
			row.setMode(editing ? 1 : 0, true);
		}
	}

	/** The letter index: a touch jumps to the section of the letter under it. */
	public boolean onTouch(View v, MotionEvent event) {
		String label = index.letterAt(event.getX(), event.getY());
		// An empty label means the touch missed every letter, and the list does not move.
		if (label.length() > 0) {
			int section = Arrays.asList(ContactsImageIndex.sectionLabels).indexOf(label);
			mList.setSelection(contactsAdapter.getPositionForSection(section));
		}
		// Every touch is consumed, so the index receives the rest of the gesture and a drag moves
		// through the letters.
		return true;
	}

	public void onTextResult(String value) {
		queryText = value;
		// The fade is updated before the new query, so typed text ends the dimming at once.
		updateFade();
		refreshList(false);
	}

	public void onFlagChanged(boolean flag) {
		searching = flag;
		updateFade();
	}

	/** The names are dimmed while the search bar is open with nothing typed. */
	private void updateFade() {
		if (searching && queryText.length() == 0)
			fadeAnimator.fadeIn();
		else
			fadeAnimator.fadeOut();
	}

	/** Back while searching closes the search bar before the input method sees it. */
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the key's release is taken; its press passes on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && searching) {
			searchBar.hideSearchBar();
			return true;
		}
		return false;
	}
}
