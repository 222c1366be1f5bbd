/*
 * Turns a contacts cursor into rows and section data. changeCursor puts any primary rows first,
 * files each row under a section by the first letter of its name, and records where each section
 * starts. The pinned header, the headers inside rows and the letter index all read these
 * positions. newView and bindView build favourite rows or CallModeBar contact rows according to
 * the activity's mode, with photos from a ContactPhotoManager. In the favourites mode the adapter
 * also keeps the bar's style in step with the row count and unstars rows flung off in edit mode.
 */
package com.pribeza.dialer;

import android.database.Cursor;
import android.database.MergeCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pribeza.dialer.ui.widget.ItemRemovalListener;

/**
 * Adapter of the contacts list; it holds the ContactsListActivity for the row listeners. Contact
 * rows are CallModeBars under the index's lettered section headers; favourite rows are
 * FavoriteListItemViews whose icon opens the contact and whose edit controls unstar it.
 */
class ContactsListAdapter extends ObservableListAdapter implements PinnedHeaderAdapter,
		AbsListView.OnScrollListener, RowClickListener, ItemRemovalListener {
	final ContactsListActivity activity;
	final ContactPhotoManager photoManager;
	private final StarToggleListener starToggle;
	private final View.OnClickListener selectListener = new FavoriteClickListener(this);
	private Cursor primaryCursor;
	int primaryCount;
	/** Each row's section, an index into ContactsImageIndex.sectionLabels. */
	private int[] rowSections = new int[0];
	/** The first row of each section, or of the next section that has rows. */
	private final int[] sectionPositions = new int[ContactsImageIndex.sectionLabels.length];
	private FavoriteListItemView expandedRow;

	ContactsListAdapter(ContactsListActivity activity) {
		this.activity = activity;
		this.photoManager = new ContactPhotoManager(activity, R.drawable.ic_contact_picture);
		this.starToggle = new StarToggleClickListener(activity);
	}

	/** Rows to show ahead of those of the next cursor. */
	void setPrimaryCursor(Cursor cursor) {
		primaryCursor = cursor;
		primaryCount = cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// The primary rows are merged into one cursor change only; primaryCount is then zeroed so
		// the next change stands alone. Example: 3 primary rows and a cursor of 10 give 13 rows,
		// with the 3 primary rows first.
		if (primaryCount > 0 && cursor != null) {
			cursor = new MergeCursor(new Cursor[] { primaryCursor, cursor });
			primaryCount = 0;
		}
		// Each row's section is computed once per cursor by moving through all its rows, so
		// binding and scrolling only read the array.
		rowSections = new int[cursor == null ? 0 : cursor.getCount()];
		for (int i = 0; i < rowSections.length; i++) {
			cursor.moveToPosition(i);
			rowSections[i] = sectionOf(cursor.getString(ContactsListActivity.NAME_COLUMN));
		}
		// Walking the sections from last to first carries the start of the next filled section
		// into empty ones. Example: row sections 2, 2, 4 give section 4 position 2, section 3
		// position 2, section 2 position 0, and sections 1 and 0 position 0. An empty cursor gives
		// 0 everywhere.
		int next = Math.max(rowSections.length - 1, 0);
		for (int section = sectionPositions.length - 1; section >= 0; section--) {
			for (int i = rowSections.length - 1; i >= 0; i--) {
				if (rowSections[i] == section)
					next = i;
			}
			sectionPositions[section] = next;
		}
		super.changeCursor(cursor);
		// Edit is offered only while there are favourites.
		if (activity.mMode == ContactsListActivity.MODE_FAVORITES && activity.applicationBar.getBarStyle() != 1)
			activity.applicationBar.setBarStyle(getCount() == 0 ? 13 : 0);
	}

	/** Letters have their own sections; any other first character goes under "#". */
	private static int sectionOf(String name) {
		char first = name == null || name.length() == 0 ? '#' : Character.toUpperCase(name.charAt(0));
		// Examples: "anna" gives section 2 and "Zoe" gives 27. "5th", an accented initial, null
		// and empty names all give 1.
		return first >= 'A' && first <= 'Z' ? first - 'A' + 2 : 1;
	}

	int getPositionForSection(int section) {
		return sectionPositions[section];
	}

	public int getPinnedHeaderState(int position) {
		// Rows outside the list get state 0. A row gets 2 when the next row starts another
		// section, and 1 otherwise.
		if (position < 0 || position >= rowSections.length)
			return 0;
		if (position + 1 < rowSections.length && rowSections[position + 1] != rowSections[position])
			return 2;
		return 1;
	}

	public void configurePinnedHeader(View header, int position, int alpha) {
		((TextView) header).setText(ContactsImageIndex.sectionLabels[rowSections[position]]);
		// Alpha arrives in the range 0 to 255 and becomes a view alpha from 0 to 1, so 128 gives
		// about 0.5.
		header.setAlpha(alpha / 255f);
	}

	/**
	 * The pinned header is updated from the first visible row on every scroll.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	View newView(ViewGroup parent) {
		if (activity.mMode == ContactsListActivity.MODE_FAVORITES) {
			FavoriteListItemView row = (FavoriteListItemView) activity.getLayoutInflater().inflate(
					R.layout.favorite_list_item, parent, false);
			row.setSelectClickListener(selectListener);
			row.setStarToggleListener(starToggle);
			row.setModeChangeListener(this);
			return row;
		}
		// Contact rows are built in code, each with its own CharBufferHolder kept as the row's
		// tag.
		CallModeBar bar = new CallModeBar(activity, null);
		CharBufferHolder holder = new CharBufferHolder();
		// Dims the name while the search bar is open and empty.
		holder.fadeWrapper = activity.fadeAnimator.createWrapper();
		bar.getTitleView().setForeground(holder.fadeWrapper);
		bar.setShowBottomDivider(true);
		bar.setTag(holder);
		return bar;
	}

	@Override
	void bindView(View view, Cursor cursor, int position) {
		if (view instanceof FavoriteListItemView) {
			FavoriteListItemView row = (FavoriteListItemView) view;
			// Edit mode is read from the bar style at bind time, so rows scrolled into view match
			// the rows setEditing changed.
			boolean editing = activity.applicationBar.getBarStyle() == 1;
			row.setPosition(position);
			row.getNameView().setText(cursor.getString(ContactsListActivity.NAME_COLUMN));
			row.setPressEffectEnabled(!editing);
			row.setMode(editing ? 1 : 0, false);
			if (!editing)
				row.showSelectImage(false);
			return;
		}
		CallModeBar bar = (CallModeBar) view;
		CharBufferHolder holder = (CharBufferHolder) bar.getTag();
		// The name is copied into the row's reused buffer, so binding allocates no String.
		cursor.copyStringToBuffer(ContactsListActivity.NAME_COLUMN, holder.nameBuffer);
		bar.getTitleView().setText(holder.nameBuffer.data, 0, holder.nameBuffer.sizeCopied);
		bar.setPosition(position);
		// Example: row sections 2, 2, 3 give headers at positions 0 and 2 only.
		boolean firstOfSection = position == 0 || rowSections[position] != rowSections[position - 1];
		bar.setHeaderText(firstOfSection ? ContactsImageIndex.sectionLabels[rowSections[position]] : null);
		photoManager.loadPhoto(bar.getContactImage(), cursor.getLong(ContactsListActivity.PHOTO_ID_COLUMN));
	}

	/** Photos may have changed with the rows; they are loaded again. */
	@Override
	void onContentChanged() {
		photoManager.clear();
	}

	/**
	 * FavoriteListItemView reports each row's new mode here: one row at a time shows its delete
	 * button.
	 */
	public void onRowClick(View row, int mode) {
		if (mode == 2) {
			// Another row already showing its delete button is folded back to mode 1 before this
			// row is recorded.
			if (expandedRow != null && expandedRow != row && expandedRow.getMode() == 2)
				expandedRow.setMode(1, true);
			expandedRow = (FavoriteListItemView) row;
		}
	}

	/** A favourite flung off the list in edit mode (bar style 1) is unstarred. */
	public void remove(int position) {
		// Outside edit mode a fling removes nothing. starToggle receives the position only, with
		// no view.
		if (activity.applicationBar.getBarStyle() == 1)
			starToggle.toggleStar(null, position);
	}
}
