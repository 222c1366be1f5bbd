/*
 * Clears the starred flag of the contact at a list position, then counts the remaining starred
 * contacts to choose the application bar style: with none left it sets style 13 and re-enables the
 * press effect on the visible favorite rows, otherwise it sets style 1.
 */
package com.pribeza.dialer;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

// Click listener that removes the clicked contact from the starred contacts
class StarToggleClickListener implements StarToggleListener {
	final ContactsListActivity activity; 
	StarToggleClickListener(ContactsListActivity activity) { this.activity = activity; }
    public void toggleStar(View view, int position) {
        // A capacity of one is enough because only the STARRED column is written, and 0 clears it.
        ContentValues values = new ContentValues(1);
        values.put(ContactsContract.Contacts.STARRED, 0);
        Uri uri = activity.getContactUri(position);
        activity.getContentResolver().update(uri, values, null, null);
        
        Cursor starredContacts = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, ContactsListActivity.CONTACTS_PROJECTION, "starred=1",null,null);
        if (starredContacts.getCount()<1)
        {
	        activity.applicationBar.setBarStyle(13);
	        ListView flv = activity.getListView();
	        // getChildCount covers only the row views currently attached to the list, not every
	        // item.
	        for (int i = 0; i < flv.getChildCount(); i++)
	        {
	        	View v = flv.getChildAt(i);
	        	if (v instanceof FavoriteListItemView)
	        	{
	          	  ((FavoriteListItemView)v).setPressEffectEnabled(true);
	        	}
	        }        
        }
        else
        	activity.applicationBar.setBarStyle(1);
        starredContacts.close();
    }

}
