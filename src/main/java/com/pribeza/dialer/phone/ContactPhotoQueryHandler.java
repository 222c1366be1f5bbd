/*
 * Loads a contact's photo in two chained asynchronous queries and sets it as the activity's
 * background. The result for token 0 holds the contact's id, lookup key and photo id. If it has a
 * row, the handler starts a token 1 query on itself for the photo blob of that data row; otherwise
 * it shows the default picture. Token 1 decodes the blob and falls back to the default picture
 * when no bitmap results. Each non-null cursor is closed, and results reaching a handler that is
 * no longer the activity's current one are discarded.
 */
package com.pribeza.dialer.phone;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.pribeza.dialer.R;

class ContactPhotoQueryHandler extends AsyncQueryHandler {
    final CallScreenActivity activity;
    /**
     * Token for the first lookup; the follow-up photo query uses the literal token 1.
     */
    private static final int QUERY_TOKEN = 0;
    public ContactPhotoQueryHandler(CallScreenActivity activity, ContentResolver cr) {
        super(cr);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor c) {
        // Check if the query handler has been reset.
        try {
            // Results for a handler that is no longer activity.photoQueryHandler are dropped, so an
            // older query cannot overwrite a newer photo. The finally block still closes the
            // cursor.
            if (this != activity.photoQueryHandler) {
                Log.d("contacts", "onQueryComplete: discard result, the query handler is reset!");
                return;
            }
            switch (token) {
                case QUERY_TOKEN:
                    if (c != null && c.moveToFirst()) {
                        // Column 0 is read as the contact id and column 1 as the lookup key, the
                        // same order as ContactQueryColumns.projection.
                        Uri lookupUri = ContactsContract.Contacts.getLookupUri(c.getLong(0),c.getString(1));
                        // The photo id is a data row id, so appending it addresses that row
                        // directly; for example, photo id 42 gives the Data content URI ending in
                        // /42.
                        Uri photoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, c.getLong(2));
                        // The lookup URI travels only as the cookie; the query itself targets
                        // photoUri and asks for the PHOTO column alone.
                        activity.photoQueryHandler.startQuery(1, lookupUri,photoUri,new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO},null,null,null);
                    }
                    else
                    {
                        activity.backgroundView.setBackgroundResource(R.drawable.ic_contact_picture);
                    }
                    break;
                case 1:
                    Bitmap bitmap = null;
                    // A missing row or a null blob leaves bitmap null, and decodeByteArray also
                    // returns null for bytes it cannot decode, so each of these cases shows the
                    // default picture.
                    if (c != null && c.moveToFirst() && !c.isNull(0)) {
                        byte[] bitmapData = c.getBlob(0);
                        bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length,null);
                    }
                    if(bitmap == null)
                    {
                        activity.backgroundView.setBackgroundResource(R.drawable.ic_contact_picture);
                    }
                    else
                    {
                        activity.backgroundView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                    break;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
