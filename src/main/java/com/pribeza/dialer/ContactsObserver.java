package com.pribeza.dialer;

import android.database.ContentObserver;
import android.os.Handler;

//Utility class to refresh the Contacts list
class ContactsObserver extends ContentObserver { 
	
	final ContactsListActivity activity;
	ContactsObserver(ContactsListActivity activity, Handler handler) {
		super(handler); 
		this.activity = activity;
	}
	
    /**
     * Every change triggers a full refresh, including changes this app made itself.
     */
    @Override
    public void onChange(boolean selfChange) {
    	 // Listen for Contact ContentProvider changes 
         activity.refreshList(true);
    }
}
