/*
 * Opens the contact of a favorite row: the clicked view's Integer tag is the position, turned into
 * a contact uri and viewed with request code 2 and a "from" extra of "favorite".
 */
package com.pribeza.dialer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pribeza.dialer.ui.widget.DontPressWithParentImageView;

class FavoriteIntentListener implements View.OnClickListener {
	final ContactsListAdapter owner;

	FavoriteIntentListener(ContactsListAdapter owner) {
		this.owner = owner;
	}

	public void onClick(final View view) {
		int position = (Integer) ((DontPressWithParentImageView) view).getTag();
		Uri contactUri = owner.activity.getContactUri(position);
		Intent intent = new Intent(Intent.ACTION_VIEW, contactUri);
		intent.putExtra("from", "favorite");
		owner.activity.startActivityForResult(intent, 2);
	}
}
