/*
 * Finds the photo entry among the contact's data rows and reads its image blob by row id from the
 * contacts Data table. It decodes the blob and hands the bitmap, or null, to setPhoto.
 */
package com.pribeza.dialer.ui.widget;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.util.AttributeSet;

import com.pribeza.dialer.R;
import com.pribeza.dialer.model.AccountType;
import com.pribeza.dialer.model.ContactData;
import com.pribeza.dialer.model.ContentValuesWrapper;
import com.pribeza.dialer.ui.ViewIdRegistry;

/**
 * The photo part of the contact editor: the picture of the contact's photo row, read from the
 * provider, or the empty hint when it has none.
 */
public class ContactPhotoLayout extends BasePhotoLayout {
	/**
	 * Stays -1 until bind meets a photo row; getItemId reports it.
	 */
	private long itemId = -1;

	public ContactPhotoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		photoEditor = findViewById(R.id.photo);
		emptyHint = findViewById(R.id.photo_empty_hint);
	}

	@Override
	public void bind(ContactData contactData, AccountType accountType, ViewIdRegistry idRegistry) {
		Bitmap photo = null;
		// Every entry is checked, so with several photo rows the last one's id is kept.
		for (ContentValuesWrapper entry : contactData.getEntries()) {
			if ("vnd.android.cursor.item/photo".equals(entry.getAsString("mimetype"))) {
				itemId = entry.getId();
				// The row is queried by its own id appended to the Data URI, with data15 as the
				// only column.
				Cursor cursor = getContext().getContentResolver().query(ContentUris.withAppendedId(
						ContactsContract.Data.CONTENT_URI, itemId), PhotoDataColumns.dataColumns, null, null, null);
				// An empty cursor or a null blob leaves photo null, so setPhoto receives null.
				if (cursor.moveToFirst() && !cursor.isNull(0)) {
					byte[] bytes = cursor.getBlob(0);
					photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				}
				cursor.close();
			}
		}
		setPhoto(photo);
	}

	@Override
	public long getItemId() {
		return itemId;
	}
}
