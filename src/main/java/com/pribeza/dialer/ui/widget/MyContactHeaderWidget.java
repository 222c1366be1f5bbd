/*
 * Builds its photo and name views in code and fills them either from a bare number or from a
 * contact query. The contact's PHOTO_ID leads to a second query on the Data table for the image
 * blob. When an ApplicationBar is set, binding a number hides its right button and a found contact
 * shows it.
 */
package com.pribeza.dialer.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribeza.dialer.ApplicationBar;
import com.pribeza.dialer.R;

/**
 * Header of the detail screens: a photo and a name, either of the contact behind a URI or of a
 * bare number.
 */
public class MyContactHeaderWidget extends LinearLayout {
  private final ImageView photoView;
  private final TextView nameView;
  private ApplicationBar applicationBar;

  public MyContactHeaderWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    setGravity(Gravity.CENTER_VERTICAL);
    // Padding is in raw pixels, not dp.
    setPadding(16, 16, 16, 16);
    this.photoView = new ImageView(context);
    this.photoView.setImageResource(R.drawable.ic_contact_picture);
    addView(this.photoView);
    this.nameView = new TextView(context);
    this.nameView.setTextAppearance(context, android.R.style.TextAppearance_Large);
    this.nameView.setPadding(16, 0, 0, 0);
    addView(this.nameView);
  }

  /**
   * The bar's edit button is then shown only while the header shows a contact.
   */
  public void setApplicationBar(ApplicationBar bar) {
    this.applicationBar = bar;
  }

  public void bindPhoneNumber(String number) {
    this.nameView.setText(number);
    // Clears any contact photo left by an earlier binding.
    this.photoView.setImageResource(R.drawable.ic_contact_picture);
    if (this.applicationBar != null)
      this.applicationBar.hideRightButton();
  }

  /**
   * Reads the name and photo of the contact behind a contact or lookup URI; an unknown contact
   * leaves the header as it was.
   */
  public void bindFromContactUri(Uri contactUri) {
    Cursor cursor = getContext().getContentResolver().query(contactUri, new String[] {
        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID }, null, null, null);
    // A null cursor skips everything, including the bar's button.
    if (cursor == null)
      return;
    if (cursor.moveToFirst()) {
      // Column 0 is DISPLAY_NAME and column 1 is PHOTO_ID, in projection order.
      this.nameView.setText(cursor.getString(0));
      Bitmap photo = loadPhoto(cursor.getLong(1));
      // A contact whose photo row yields no image falls back to the default picture.
      if (photo != null)
        this.photoView.setImageBitmap(photo);
      else
        this.photoView.setImageResource(R.drawable.ic_contact_picture);
      if (this.applicationBar != null)
        this.applicationBar.showRightButton();
    }
    cursor.close();
  }

  private Bitmap loadPhoto(long photoId) {
    Bitmap photo = null;
    // PHOTO is the blob column of the Data row whose _id equals the contact's PHOTO_ID.
    Cursor cursor = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
        new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, "_id=?",
        new String[] { String.valueOf(photoId) }, null);
    if (cursor != null) {
      // An empty result or a null blob leaves photo null.
      byte[] data = cursor.moveToFirst() ? cursor.getBlob(0) : null;
      if (data != null)
        photo = BitmapFactory.decodeByteArray(data, 0, data.length);
      cursor.close();
    }
    return photo;
  }
}
