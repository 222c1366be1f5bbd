package com.pribeza.dialer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.pribeza.dialer.ui.widget.DontPressWithParentImageView;

class FavoriteClickListener implements View.OnClickListener {
	final ContactsListAdapter owner;

	FavoriteClickListener(ContactsListAdapter owner) {
		this.owner = owner;
	}

	/**
	 * The view must be a DontPressWithParentImageView tagged with an Integer position. Any exception,
	 * from the cast to starting the activity, shows the not-found toast instead of escaping
	 * onClick.
	 */
	public void onClick(final View view) {
		try {
			int position = (Integer) ((DontPressWithParentImageView) view).getTag();
			Uri contactUri = owner.activity.getContactUri(position);
			Intent intent = new Intent(Intent.ACTION_VIEW, contactUri);
			intent.putExtra("from", "favorite");
			// Request code 2 is what the owner receives back in onActivityResult.
			owner.activity.startActivityForResult(intent, 2);
		} catch (Exception e) {
			Toast.makeText(
					owner.activity,
					owner.activity.getResources().getString(R.string.contact_not_found),
					Toast.LENGTH_LONG).show();
		}
	}
}
