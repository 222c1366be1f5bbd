/*
 * Loads contact photo blobs in batches on its own looper thread. requestLoad lazily creates a
 * Handler on this thread's looper and posts message 0, so the thread must be started first, since
 * getLooper returns null before that. handleMessage runs loadBatch, then sends message 2 to the
 * owner's main handler. loadBatch has the owner fill both pending lists, queries the contacts Data
 * table for them with one IN clause, hands each found blob to the owner, and gives each id with no
 * row a null photo.
 */
package com.pribeza.dialer;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.android.collect.Lists;

import java.util.ArrayList;

class PhotoLoaderThread extends HandlerThread implements Handler.Callback {
	private final StringBuilder mStringBuilder = new StringBuilder();
	/**
	 * The placeholder count comes from pendingIds but the bound arguments come from pendingKeys,
	 * so collectPending must leave both lists the same length.
	 */
	private final ArrayList pendingIds = Lists.newArrayList();
	private final ArrayList pendingKeys = Lists.newArrayList();
	final ContactPhotoManager owner;
	private final ContentResolver mResolver;
	private Handler handler;

	public PhotoLoaderThread(ContactPhotoManager owner,
			ContentResolver resolver) {
		super("ContactPhotoLoader");
		this.owner = owner;
		this.mResolver = resolver;
	}

	private void loadBatch() {
		ContactPhotoManager.collectPending(owner, pendingIds, pendingKeys);

		int pendingSize = pendingIds.size();

		if (pendingSize == 0)
			return;
		// The builder is reused, so it is emptied first; three pending ids give "_id IN(?,?,?)".
		this.mStringBuilder.setLength(0);
		this.mStringBuilder.append("_id IN(");

		for (int i = 0; i < pendingSize; i++) {
			if (i != 0) {
				this.mStringBuilder.append(',');
			}
			this.mStringBuilder.append('?');
		}
		this.mStringBuilder.append(')');

		Cursor cursor = null;
		try {
			cursor = this.mResolver.query(
					android.provider.ContactsContract.Data.CONTENT_URI,
					owner.projection, this.mStringBuilder.toString(),
					(String[]) this.pendingKeys
							.toArray(ContactPhotoManager.EMPTY_ARGS), null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Column 0 is read as the id and column 1 as the photo blob, so
					// owner.projection must list those two first.
					Long id = Long.valueOf(cursor.getLong(0));
					byte[] bytes = cursor.getBlob(1);
					ContactPhotoManager.applyPhoto(this.owner, id, bytes);
					// Passing a Long object removes by value, not by index, leaving only ids that
					// got no row.
					this.pendingIds.remove(id);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// ids without a photo row get an empty result
		int missingSize = this.pendingIds.size();
		for (int i = 0; i < missingSize; i++)
			ContactPhotoManager.applyPhoto(this.owner,
					(Long) this.pendingIds.get(i), null);
	}

	public void requestLoad() {
		// Created on first request only, on this thread's looper, so loads run off the caller's
		// thread.
		if (this.handler == null) {
			this.handler = new Handler(getLooper(), this);
		}
		this.handler.sendEmptyMessage(0);
	}

	public boolean handleMessage(Message msg) {
		loadBatch();

		this.owner.mainHandler.sendEmptyMessage(2);
		return true;
	}
}
