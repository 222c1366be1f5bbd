/*
 * Builds one displayable contact data row from a data kind and its values, then folds matching
 * rows into it so duplicates show once. create fills the fields, applyStatus can swap in presence
 * and status text, and canMerge decides whether another entry matches before mergeWith combines
 * it. The ItemFilter methods expose the same test and merge to code working on plain objects.
 */
package com.pribeza.dialer;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.pribeza.dialer.model.DataKindEntry;
import com.pribeza.dialer.util.ContactStatus;

import java.util.ArrayList;

class ContactMergeEntry extends ContactRecord implements ItemFilter {
	public Context context = null;
	public Intent intent;
	public Intent contactIntent = null;
	public String iconName = null;
	public int iconResId = -1;
	public boolean isPrimary = false;
	public int labelIndex = -1;
	public int dataCount = 1;
	public int mergeCount = 0;
	public int presence = -1;
	public CharSequence statusText = null;

	/**
	 * Ids of the entries merged into this one; each successful merge adds one.
	 */
	public ArrayList contactIds = new ArrayList();

	public boolean hasEmail = false;
	public boolean hasPhone = false;
	public boolean hasSms = false;
	public boolean hasWebsite = false;

	private ContactMergeEntry() {
	}

	public static ContactMergeEntry create(Context context, String mime,
			DataKindEntry dataKind, long rawContactId, long dataId, ContentValues values) {
		ContactMergeEntry record = new ContactMergeEntry();
		record.context = context;

		// Callers pass the raw contact id and the data row id in that order, so date holds
		// the raw contact id and id the data row id, which is what the data uri appends.
		record.date = rawContactId;
		record.id = dataId;
		record.uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, record.id);
		record.cacheKey = mime;
		// Both texts are formatted from the same values by the data kind.
		record.label = ViewContactActivity.getDataTextCased(dataKind,
				values, false, context);
		record.number = ViewContactActivity.getDataText(dataKind, values,
				context);
		// type stays as it is when the kind has no type column or the values lack it.
		if (dataKind.typeColumn != null
				&& values.containsKey(dataKind.typeColumn)) {
			record.type = values.getAsInteger(dataKind.typeColumn);
		}

		// Icons are copied only for a positive resource id, otherwise iconResId stays -1.
		if (dataKind.iconRes > 0) {
			record.iconName = dataKind.iconName;
			record.iconResId = dataKind.iconRes;
		}

		return record;
	}

	/**
	 * With fallbackToText and a valid status, the status replaces number and its label fills
	 * statusText; presence is always copied.
	 */
	public ContactMergeEntry applyStatus(ContactStatus status, boolean fallbackToText) {
		this.presence = status.getPresence();
		if (fallbackToText && status.isValid()) {
			this.number = status.getStatus().toString();
			this.statusText = status.getStatusLabel(context);
		}
		return this;
	}

	public boolean mergeWith(ContactMergeEntry other) {
		if (!canMerge(other)) {
			return false;
		}

		// Keeps the type and label of the entry earlier in mime order, e.g. index 3 here and 1 in
		// other takes other's.
		int currentMimeIndex = MimeTypeIndex.indexInOrder(cacheKey, type);
		int otherMimeIndex = MimeTypeIndex.indexInOrder(other.cacheKey,
				other.type);
		if (currentMimeIndex > otherMimeIndex) {
			type = other.type;
			label = other.label;
		}

		maxLines = Math.max(maxLines, other.maxLines);
		dataCount = Math.max(dataCount, other.dataCount);

		// Presence switches to other's only when its precedence is higher.
		if (ContactsContract.StatusUpdates.getPresencePrecedence(presence) < 
				ContactsContract.StatusUpdates.getPresencePrecedence(other.presence)) {
			presence = other.presence;
		}

		// Stays true if either entry is the primary row.
		isPrimary = other.isPrimary ? true : isPrimary;
		contactIds.add(other.id);

		mergeCount += 1;

		return true;
	}

	/**
	 * Entries match only with equal data, equal mime type, matching intents and the same icon;
	 * null never matches.
	 */
	public boolean canMerge(ContactMergeEntry other) {
		if (other == null) {
			return false;
		}

		if (!CallLogManager.dataMatches(context, this.cacheKey, this.number, 
				other.cacheKey, other.number)) {
			return false;
		}

		if (!TextUtils.equals(this.cacheKey, other.cacheKey)) {
			return false;
		}

		if (!CallLogManager.intentsMatch(this.intent, other.intent)) {
			return false;
		}

		if (!CallLogManager.intentsMatch(this.contactIntent,
				other.contactIntent)) {
			return false;
		}

		return this.iconResId == other.iconResId;
	}

	@Override
	public boolean mergeItem(Object item) {
		// Unlike canMergeItem, this changes this entry when it succeeds. A non-ContactMergeEntry
		// item throws.
		return mergeWith((ContactMergeEntry) item);
	}

	@Override
	public boolean canMergeItem(Object item) {
		return canMerge((ContactMergeEntry) item);
	}
}
